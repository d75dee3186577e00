/*
 * Three public fields. toString prints all three, with extData rendered through Args.toString, or
 * as "null" when extData is unset.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * 服务器下单成功后交给渠道支付的结果
 */
public class ChargeResult {

    public String orderId;

    public String notifyUrl;

    public Args extData;

    @Override
    public String toString() {
        return "ChargeResult: orderId=" + orderId + ", notifyUrl=" + notifyUrl + ", extData=" + extData;
    }
}
