/*
 * Bootstraps the SDK framework from the Application lifecycle, either as the app's own Application
 * subclass or through the two public static entry points that a host Application can call from
 * attachBaseContext and onCreate. At attach time, only the main process below API 21 installs
 * MultiDex. When the APK's file timestamp or versionCode differs from the pair saved in
 * SharedPreferences, it first launches a loading activity and blocks until a file flag reads true,
 * then installs MultiDex and saves the pair. At create time, only the main process sets up the
 * context holder, file utility, crash reporting and tracking components. The APK timestamp and
 * versionCode are cached in static fields shared by the check and the save step.
 */
package com.garvobex.onesdk.frame.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ReflectUtil;
import com.garvobex.onesdk.frame.BuildConfig;
import com.garvobex.onesdk.frame.activity.BtLoadDexActivity;
import com.garvobex.onesdk.track.SaTrackManager;

import java.io.File;

public class FrameApplication extends Application {

    /**
     * Cached lastModified time of the installed APK, null until isApkChange first runs;
     * installFinish unboxes it, so it must run after that check.
     */
    private static Long apkTimeStamp;
    private static int apkVersionCode;

    /**
     *  框架初始化方法
     *
     * @param context                  对应 Application 中 attachBaseContext 方法的参数 context
     *
     */
    public static void attachFrameBaseContext(final Context context){
        Log.d("BtOneSDK", "FrameApplication --------------------------> attachFrameBaseContext");
        // 仅 5.0 以下系统的主进程需要手动安装 MultiDex
        if (Build.VERSION.SDK_INT < 21 && isMainProcess(context)) {
            Log.d("BtOneSDK", "FrameApplication --------------------------> 4.4 os");
            // 检测由于更新/重装等原因沙盒数据被删除导致应用重装的情况（具有相同 timestamp 和 versionCode 的安装包视为同一个安装包）
            if(isApkChange(context)){
                // 加载中
                waitForLoad(context);
                // 安装 MultiDex
                MultiDex.install(context);
                // 安装完成，记录当前安装包信息
                installFinish(context);
            }else{
                Log.d("BtOneSDK", "FrameApplication --------------------------> more than 5.0 os, install multidex");
                // 安装 MultiDex
                MultiDex.install(context);
            }
        }
    }

    /**
     * 判断是否进入预加载过程
     *
     * @param context                  对应 Application attachBaseContext 方法的参数 context
     *
     */
    private static boolean isApkChange(final Context context) {
        // Computed once per process; later calls reuse the cached timestamp and versionCode.
        if (apkTimeStamp == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            apkTimeStamp = new File(applicationInfo.sourceDir).lastModified();
            apkVersionCode = getPackageInfo(context).versionCode;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing preference reads as 0, so a first launch counts as changed: stored (0, 0)
        // against (lastModified, 12) gives true. Only when both the timestamp and the versionCode
        // match does it return false.
        return !(apkTimeStamp == sharedPreferences.getLong("apkTimeStamp", 0L) && apkVersionCode == sharedPreferences.getInt("apkVersionCode", 0));
    }

    /**
     * 获取安装包信息
     *
     * @param context                  对应 Application attachBaseContext 方法的参数 context
     *
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure an empty PackageInfo is returned, whose versionCode is 0, so
            // callers never receive null.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * 启动进度页
     *
     * @param context                  对应 Application attachBaseContext 方法的参数 context
     *
     */
    private static void waitForLoad(final Context context) {
        Log.d("BtOneSDK", "FrameApplication --------------------------> waitForLoad");
        // The flag is reset to false before launching, so a true value left by an earlier run
        // cannot end the wait at once.
        FileUtil.writeBooleanConfigToFile(context, BtLoadDexActivity.FLAG_LOAD_FINISH, false);
        Intent mainIntent = new Intent(context, BtLoadDexActivity.class);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because the context passed in is not necessarily an Activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(mainIntent);
        boolean loadFinish = false;
        // 阻塞主线程，loadFinish = false 为进度页还未消失，等待消失
        while (!loadFinish) {
            loadFinish = FileUtil.readBooleanConfigFromFile(context, BtLoadDexActivity.FLAG_LOAD_FINISH, false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装完成
     *
     * @param context                  对应 Application attachBaseContext 方法的参数 context
     *
     */
    private static void installFinish(final Context context) {
        Log.d("BtOneSDK", "FrameApplication --------------------------> installFinish");
        // apply writes asynchronously; the saved pair is what isApkChange compares against on the
        // next launch.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("apkTimeStamp", apkTimeStamp)
                .putInt("apkVersionCode", apkVersionCode)
                .apply();
    }

    /**
     * Application onCreate 时调用，仅在主进程初始化 SDK 组件
     *
     * @param context             application context
     */
    public static void onFrameCreate(final Context context) {

        // Processes other than the main one skip all SDK setup.
        if (isMainProcess(context)) {
            Log.d("BtOneSDK", "FrameApplication --------------------------> onCreate isMainProcess " + getCurProcessName(context));
            initSdkComponent(context);
        }

    }
    /**
     * 初始化具体第三方 sdk
     *
     * @param context
     *            application context 主进程下执行
     */
    private static void initSdkComponent(Context context) {
        Log.d("BtOneSDK", "FrameApplication --------------------------> initSdkComponent");

        /* 初始化 Context Instance */
        ContextUtil2.getInstance().initApplicationContext(context);

        /**
         * 文件保存工具类初始化
         */
        FileUtil.init(context);
        /**
         * bugly 初始
         */
        BuglyUtil.initBugly(context);

        //SA sdk 初始化
        SaTrackManager.getInstance().init(context);

        // 调用mob的相关初始化逻辑
        ReflectUtil.doMobSdkInit(context);

        // The crash manager is set up only when the manifest meta-data btCrashHandleEnable is
        // true, and it receives the frame version before init.
        if (ManifestUtil.getBooleanMetaData(context, "btCrashHandleEnable")){
            BtCrashManager.getInstance().setOneSDKVersion(BuildConfig.FRAME_SDK_VERSION);
            BtCrashManager.getInstance().init(context);
        }
    }
    /**
     * Finds this process's name by matching its pid in the running app process list; returns null
     * when the service is unavailable, no entry matches or any exception occurs.
     */
    private static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            if (mActivityManager != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        Log.d("BtOneSDK", "current process: "
                                + appProcess.pid);
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BtOneSDK", "getCurProcessName exception: "
                    + e.getMessage());
        }
        return null;
    }

    /**
     * 判断是否为主进程
     *
     * @param context 对应 Application 中 attachBaseContext 方法的参数 context
     *
     * @return 主进程为 true
     */
    private static boolean isMainProcess(final Context context) {
        // A null name from getCurProcessName makes equals false, so an unidentified process is
        // treated as not main.
        return context.getPackageName().equals(getCurProcessName(context));
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The superclass attach runs first so this Application's base context is set before the
        // framework setup.
        super.attachBaseContext(context);
        attachFrameBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the Application itself as the context for main-process initialisation.
        onFrameCreate(this);
    }
}
