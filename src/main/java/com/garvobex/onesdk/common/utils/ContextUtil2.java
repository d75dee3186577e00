/*
 * Keeps Android contexts and the current activity in one lazily created instance shared through
 * getInstance. Callers store contexts with initContext and initApplicationContext. getContext
 * tries the stored context first, then the application context, then asks ActivityThread for the
 * current Application through reflection. getActivity prefers the weakly held activity and
 * otherwise uses getContext. destroy clears only the activity, so later lookups go through the
 * stored contexts.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ContextUtil2 {

    private static ContextUtil2 instance;

    /**
     * Checked before applicationContext by getContext, but getApplicationContext ignores it.
     */
    private Context context;

    private Context applicationContext;

    private WeakReference<Activity> activityWeakReference;

    private ContextUtil2() {
    }

    public static ContextUtil2 getInstance() {
        if (instance == null) {
            instance = new ContextUtil2();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        if (context != null) {
            return context;
        }

        if (applicationContext != null) {
            return applicationContext;
        }

        // Reached only when neither context was stored; the reflective lookup can still give null.
        return this.getApplicationByReflection();
    }

    public void initApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        if (applicationContext != null) {
            return applicationContext;
        }

        return this.getApplicationByReflection();
    }

    /**
     * ActivityThread is not public SDK API, so its static currentApplication method is called by
     * reflection. Any reflective failure is printed and logged and gives null. A null application
     * also gives null.
     */
    private Context getApplicationByReflection() {
        Context context = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication", new Class[0]);
            context = (Application) method.invoke(null, new Object[0]);
            if (context != null) {
                return context;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BtOneSDK", "can`t get the context anyway! plz check the code in OneSDK!");
        }
        return null;
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Held weakly so this holder never keeps an activity alive. After it is collected or cleared,
     * the result comes from getContext instead, and is null when that context is no activity.
     */
    public Activity getActivity() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            return activityWeakReference.get();
        }

        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The stored contexts stay in place, so getActivity afterwards returns an activity only if
     * getContext holds one.
     */
    public void destroy() {
        this.activityWeakReference = null;
    }
}
