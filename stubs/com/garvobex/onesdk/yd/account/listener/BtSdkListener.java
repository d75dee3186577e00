/*
 * Stand-in for the maker's account SDK listener (the SDK is not served): init, login, pay, exit
 * and logout results, state 0 meaning success.
 */
package com.garvobex.onesdk.yd.account.listener;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;

public interface BtSdkListener {
    void onInit(int state);

    void onLogin(BtUserInfo userInfo, int state);

    void onPay(int state);

    void onExit(int state);

    void onLogout(int state);
}
