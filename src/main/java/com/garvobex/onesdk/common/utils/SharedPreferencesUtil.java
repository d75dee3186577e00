package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named SharedPreferences file. Writes are committed at once,
 * so a value saved just before the process ends is kept.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return sp(context, fileName).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        sp(context, fileName).edit().putBoolean(key, value).commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getString(Context context, String fileName, String key) {
        return sp(context, fileName).getString(key, null);
    }

    public static void setString(Context context, String fileName, String key, String value) {
        sp(context, fileName).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String fileName, String key) {
        return sp(context, fileName).getLong(key, 0L);
    }

    public static void setLong(Context context, String fileName, String key, long value) {
        sp(context, fileName).edit().putLong(key, value).commit();
    }

    /**
     * @return whether the removal was written
     */
    public static boolean remove(Context context, String fileName, String key) {
        return sp(context, fileName).edit().remove(key).commit();
    }
}
