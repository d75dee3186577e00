/*
 * Holds an order response made of a common result, the order info and extra arguments.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class OrderRespData {

    /**
     * The four spending-limit codes are consecutive, running from 2006 through 2009.
     */
    public static final int CODE_LIMIT_ONCE = 2006; // 已达单次消费限额
    public static final int CODE_LIMIT_TOTAL = 2007; // 已达累计消费限额
    public static final int CODE_LIMIT_DAILY = 2008; // 已达当日消费限额
    public static final int CODE_LIMIT_MONTHLY = 2009; // 已达当月消费限额

    public CommonResult result;
    public OrderInfo orderInfo;
    public Args extData;
}
