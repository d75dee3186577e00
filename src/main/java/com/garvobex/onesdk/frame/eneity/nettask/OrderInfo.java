/*
 * Holds orderId and notifyUrl, the same two strings ChargeResult holds, but without extData.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class OrderInfo {

    public String orderId;

    /** 支付结果通知地址 */
    public String notifyUrl;
}
