package com.garvobex.onesdk.common.utils;

import android.content.Context;

/**
 * Calls into optional SDKs by reflection, so the frame runs without them.
 */
public class ReflectUtil {

    /**
     * com.mob.MobSDK.init(Context), when the share SDK is packaged.
     */
    public static void doMobSdkInit(Context context) {
        try {
            Class.forName("com.mob.MobSDK").getMethod("init", Context.class).invoke(null, context);
            LogUtil.p("MobSDK init");
        } catch (Exception e) {
            LogUtil.p("MobSDK init failed: " + e);
        }
    }
}
