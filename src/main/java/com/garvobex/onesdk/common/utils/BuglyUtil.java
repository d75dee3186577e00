package com.garvobex.onesdk.common.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {

    /**
     * Starts Bugly crash reporting; it takes its app id from the BUGLY_APPID meta-data.
     */
    public static void initBugly(Context context) {
        try {
            CrashReport.initCrashReport(context);
            LogUtil.p("Bugly init");
        } catch (Throwable e) {
            LogUtil.p("Bugly init failed: " + e);
        }
    }
}
