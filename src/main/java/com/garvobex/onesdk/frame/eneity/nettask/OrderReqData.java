/*
 * Public fields only; chargeData, extArgs and deviceProperties stay null unless set, and oneId
 * defaults to 0.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class OrderReqData {

    public int oneId;

    public ChargeData chargeData;

    public Args extArgs;

    public DeviceProperties deviceProperties;
}
