/*
 * Stand-in for MobSDK, ShareSDK's base (not served): init keeps the context that the ShareSDK
 * stand-in's platforms use to look for their apps and to hand content to them.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";

    private static Context context;

    public static void init(Context ctx) {
        Log.i(TAG, "init " + ctx);
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
