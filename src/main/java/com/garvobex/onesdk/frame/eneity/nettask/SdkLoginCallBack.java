/*
 * Holds userId and token, the pair SessionReqData also carries; both start null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * 渠道登录成功后返回的用户
 */
public class SdkLoginCallBack {

    public String userId;

    public String token;
}
