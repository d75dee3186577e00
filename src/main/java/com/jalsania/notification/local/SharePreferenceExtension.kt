/*
 * Typed read and write helpers on SharedPreferences; set writes through the edit helper, which
 * applies changes asynchronously.
 */
package com.jalsania.notification.local

import android.content.SharedPreferences

/**
 * Stores the value under the key, or removes the key when the value is null.
 */
internal fun SharedPreferences.set(key: String, value: Any?) {
    // Any type besides String, Int, Boolean, Float and Long throws UnsupportedOperationException;
    // a Double, for example, throws.
    value?.let { v ->
        when (v) {
            is String -> edit { putString(key, v) }
            is Int -> edit { putInt(key, v) }
            is Boolean -> edit { putBoolean(key, v) }
            is Float -> edit { putFloat(key, v) }
            is Long -> edit { putLong(key, v) }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    } ?: edit { remove(key) }


}

/**
 * Reified T selects the getter; with no default, a missing key returns -1 for Int, -1f for Float,
 * -1L for Long, false for Boolean and null for String.
 */
internal inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    return when (T::class) {
        String::class -> getString(key, defaultValue as? String)
        Int::class -> getInt(key, defaultValue as? Int ?: -1)
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f)
        Long::class -> getLong(key, defaultValue as? Long ?: -1L)
        else ->
            throw UnsupportedOperationException("Not yet implemented")
    } as T?
}

/**
 * Opens a fresh Editor on each call, so each set call commits separately.
 */
internal fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
    edit().apply(operation).apply()
}
