/*
 * Three public fields and no behaviour; unset ints stay 0 and deviceProperties null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class AppChannelDefineReqData {

  public int oneId;

  public int platformIdSecond;

  public DeviceProperties deviceProperties;
}
