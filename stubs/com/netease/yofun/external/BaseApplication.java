/*
 * Stand-in for the MuMu channel SDK (not served): the channel's Application base class. The real
 * one sets up the channel SDK; here it only logs.
 */
package com.netease.yofun.external;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "attachBaseContext " + base.getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }
}
