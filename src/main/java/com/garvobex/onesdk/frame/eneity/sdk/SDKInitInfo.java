/*
 * Holds the init Context and two flags behind getters and setters. Both flags are false until set,
 * and mCtx stays null until setmCtx is called. The getters return the stored values without any
 * check.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import android.content.Context;

/**
 * 初始化参数：mCtx 为游戏的 Activity
 */
public class SDKInitInfo {

    private Context mCtx;

    /** 游戏是否支持注销后回到登录界面，不支持时注销会重启应用 */
    private boolean supportReStart;

    /** 初始化结束时是否隐藏过渡图 */
    private boolean hideSplash;

    public Context getmCtx() {
        return mCtx;
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }

    public boolean isSupportReStart() {
        return supportReStart;
    }

    public void setSupportReStart(boolean supportReStart) {
        this.supportReStart = supportReStart;
    }

    public boolean isHideSplash() {
        return hideSplash;
    }

    public void setHideSplash(boolean hideSplash) {
        this.hideSplash = hideSplash;
    }
}
