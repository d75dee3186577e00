/*
 * Stand-in for the maker's account SDK third-party login (the SDK is not served): takes the WeChat
 * login result that WXEntryActivity reports and logs it.
 */
package com.garvobex.onesdk.yd.account.manager;

import android.content.Context;
import android.util.Log;

public class ThirdPartLoginManager {
    private static final String TAG = "ThirdPartLoginManager";

    private static ThirdPartLoginManager instance;

    private ThirdPartLoginManager() {
    }

    public static ThirdPartLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartLoginManager();
        }
        return instance;
    }

    public void notifyWeiXinLoginResult(String token, boolean fromWeiXin, boolean canceled) {
        Log.i(TAG, "notifyWeiXinLoginResult token=" + token + " fromWeiXin=" + fromWeiXin + " canceled=" + canceled);
    }
}
