/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): its settings. The token is the one the
 * stand-in's registerPush made and kept for this app; the other settings are logged and kept.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    private static final String TAG = "XGPushConfig";

    public static boolean enableDebug = false;

    /** The registered token, or "" before the first registerPush. */
    public static String getToken(Context context) {
        String token = XGPushManager.prefs(context).getString("token", "");
        Log.i(TAG, "getToken " + token);
        return token;
    }

    public static void enableFcmPush(Context context, boolean enable) {
        set(context, "fcm", String.valueOf(enable));
    }

    public static void enableOtherPush(Context context, boolean enable) {
        set(context, "otherPush", String.valueOf(enable));
    }

    public static void setHuaweiDebug(boolean debug) {
        Log.i(TAG, "setHuaweiDebug " + debug);
    }

    public static void setMzPushAppId(Context context, String appId) {
        set(context, "mzAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        set(context, "mzAppKey", appKey);
    }

    public static void setMiPushAppId(Context context, String appId) {
        set(context, "miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        set(context, "miAppKey", appKey);
    }

    private static void set(Context context, String key, String value) {
        Log.i(TAG, key + " " + value);
        XGPushManager.prefs(context).edit().putString(key, value).apply();
    }
}
