/*
 * Three public references, each null until assigned; nothing here ties result to sessionId or
 * userInfo.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

public class SessionRespData {

    public CommonResult result;

    public String sessionId;

    public OneUserInfo userInfo;
}
