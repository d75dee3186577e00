/*
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar, not served): a set of
 * cookies where a cookie is one per name, domain, path, secure and host-only flag; a newer one
 * replaces the older.
 */
package com.franmontiel.persistentcookiejar.cache;

import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {
    private static final String TAG = "SetCookieCache";

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /** The key a cookie is kept under; SharedPrefsCookiePersistor uses the same one. */
    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
                + (cookie.hostOnly() ? "|hostOnly" : "");
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        Log.d(TAG, "addAll " + newCookies);
        for (Cookie cookie : newCookies) {
            String key = keyOf(cookie);
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    @Override
    public synchronized void clear() {
        Log.d(TAG, "clear");
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
