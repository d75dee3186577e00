/*
 * An Application that runs each base-class startup hook first and then hands the same moment to
 * FrameApplication, passing the base context and then the application itself.
 */
package com.garvobex.onesdk.manager;

import android.content.Context;

import com.garvobex.onesdk.frame.application.FrameApplication;
import com.netease.yofun.external.BaseApplication;

public class BtsdkApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        FrameApplication.attachFrameBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FrameApplication.onFrameCreate(this);
    }
}
