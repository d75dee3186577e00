/*
 * Stand-in for the MuMu channel SDK (not served): the callback interface a game registers with
 * Api.register. Code 0 means success.
 */
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onSplash();

    void onInit(int code, String msg);

    void onLogin(int code, String msg, UserInfo info);

    void onPay(int code, String msg, PayInfo info);

    void onQuit(boolean success);

    void onLogout();
}
