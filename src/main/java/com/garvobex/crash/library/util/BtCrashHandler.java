/*
 * Catches uncaught exceptions for the whole process. The first getInstance call registers this
 * handler as the default and remembers the previous default. On a crash it queues a background
 * task that saves the crash through BtCrashUtil and waits about a second. It then either hands the
 * exception to the previous handler or kills the process. init must run before a crash for a
 * context to be passed to the save.
 */
package com.garvobex.crash.library.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * 崩溃信息管理类，用于捕捉异常，收集设备及游戏信息，用于策划辅助分析问题所用
 */

public class BtCrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static BtCrashHandler instance;
    /**
     * Pause in milliseconds before delegating or killing, which leaves the queued save about that
     * long to finish.
     */
    private static final int SLEEP_TIMEOUT_MS = 1000;
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    private Context context;

    public static BtCrashHandler getInstance() {
        if (instance == null) {
            instance = new BtCrashHandler();
        }
        return instance;
    }

    private BtCrashHandler() {
        // 获取系统默认的UncaughtException处理器
        // 该处理器可以使用setDefaultUncaughtExceptionHandler进行设置
        // 也可以getUncaughtExceptionHandler返回处理器
        LogUtil.p("BtCrashHandler init");
        // Captured before it is replaced, so it is null when no default existed, and the process
        // is then killed directly.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void killProcessAndExit() {
        LogUtil.p("killProcessAndExit");
        try {
            Thread.sleep(SLEEP_TIMEOUT_MS);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e1) {
            // ignore
        }
    }

    /**
     * 初始化
     *
     * @param context 当前Context
     */
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Any Exception thrown while queuing, sleeping or delegating is swallowed, so none
        // propagates out of the handler.
        try {
            ThreadProxy.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    BtCrashUtil.getInstance().uncaughtException(context, t, e);
                }
            });
            if (defaultUncaughtExceptionHandler == null) {
                killProcessAndExit();
            } else {
                try {
                    Thread.sleep(SLEEP_TIMEOUT_MS);
                } catch (InterruptedException e1) {
                    // ignore
                }
                try {
                    LogUtil.p("defaultUncaughtExceptionHandler uncaughtException");
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                } catch (Exception e1) {
                    // ignore
                }
            }
        } catch (Exception e1) {
            // ignore
        }
    }
}
