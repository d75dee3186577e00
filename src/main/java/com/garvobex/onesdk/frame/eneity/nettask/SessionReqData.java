/*
 * Carries oneId and platformIdSecond as AppChannelDefineReqData does, plus the userId and token
 * pair and an Args; references default to null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class SessionReqData {

    public int oneId;

    public int platformIdSecond;

    /** 渠道用户 */
    public String userId;

    public String token;

    public Args extArgs;

    public DeviceProperties deviceProperties;
}
