/*
 * Three public fields; platformId defaults to 0 and the strings to null.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * 登录成功后返回给游戏的结果
 */
public class LoginResultInfo {

    public String btSessionId;

    public int platformId;

    public String desc;
}
