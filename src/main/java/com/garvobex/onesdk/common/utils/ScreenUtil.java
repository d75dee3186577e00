/*
 * Two screen helpers on a stateless singleton: one reads the orientation declared for the app's
 * launcher activity, the other puts a window into immersive full screen.
 */
package com.garvobex.onesdk.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;

public class ScreenUtil {

    private static ScreenUtil instance;

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    /**
     * The screenOrientation declared for the app's launcher activity; unspecified when it can't be
     * read.
     */
    public int getLauncherOrientation(Context context) {
        try {
            // A package without a launcher activity gives a null intent, and an intent may lack a
            // component. Both fall through to the unspecified result, as does any exception from
            // getActivityInfo.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            if (component != null) {
                return context.getPackageManager().getActivityInfo(component, 0).screenOrientation;
            }
        } catch (Exception e) {
            LogUtil.p("getLauncherOrientation: " + e.getMessage());
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // The LAYOUT_* flags keep content laid out as if the bars were absent. IMMERSIVE_STICKY
        // lets the bars reappear briefly on a swipe and hide again without the flags being
        // cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
