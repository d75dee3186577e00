/*
 * Exposes the crash library through one lazily created instance that forwards each call. init
 * passes the context to the crash handler, and the version setter stores the SDK version used as
 * an upload fallback. Uploading cached crash records is moved onto a background thread.
 */
package com.garvobex.crash.library;

import android.content.Context;

import com.garvobex.crash.library.sdkInterface.BtCrashInterface;
import com.garvobex.crash.library.util.BtCrashHandler;
import com.garvobex.crash.library.util.BtCrashUtil;
import com.garvobex.onesdk.common.thread.ThreadProxy;

/**
 * 崩溃信息单例管理类，主要用于初始化及日志信息上传
 */

public class BtCrashManager implements BtCrashInterface {

    private static BtCrashManager instance;

    public static BtCrashManager getInstance() {
        if (instance == null) {
            instance = new BtCrashManager();
        }
        return instance;
    }

    private BtCrashManager() {
    }

    @Override
    public void init(Context context) {
        // The getInstance call here is what installs the handler as the process default; init
        // itself only stores the context.
        BtCrashHandler.getInstance().init(context);
    }


    @Override
    public void setOneSDKVersion(String version) {
        BtCrashUtil.getInstance().setOneSdkVersion(version);
    }

    @Override
    public void uploadTrackData(final Context context) {
        // 放在子线程中上传
        ThreadProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                BtCrashUtil.getInstance().uploadTrackData(context);
            }
        });
    }
}
