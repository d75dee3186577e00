package com.garvobex.onesdk.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main looper or on a shared pool of background threads.
 */
public class ThreadProxy {

    private static ThreadProxy instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    private ThreadProxy() {
    }

    public static synchronized ThreadProxy getInstance() {
        if (instance == null) {
            instance = new ThreadProxy();
        }
        return instance;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to the main looper.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runOnAsyncThread(Runnable runnable) {
        asyncExecutor.execute(runnable);
    }
}
