/*
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar, not served): keeps each
 * cookie as JSON in the app's SharedPreferences, under the same key as SetCookieCache, so a new
 * jar (or a new process) loads the cookies an earlier one saved.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private static final String TAG = "SharedPrefsCookiePersistor";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object stored : sharedPreferences.getAll().values()) {
            try {
                // Each value is parsed as this stub's JSON, unlike PersistentCookieJar, which
                // stores a hex string of a serialized cookie, so a value written by the library
                // fails here and is logged and skipped.
                cookies.add(decode(new JSONObject((String) stored)));
            } catch (JSONException | RuntimeException e) {
                Log.w(TAG, "unreadable cookie " + stored, e);
            }
        }
        Log.d(TAG, "loadAll " + cookies);
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        Log.d(TAG, "saveAll " + cookies);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // The key comes from SetCookieCache.keyOf, which appends "|hostOnly" for host-only
            // cookies; the library's key ends at the cookie name.
            editor.putString(SetCookieCache.keyOf(cookie), encode(cookie));
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        Log.d(TAG, "removeAll " + cookies);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.keyOf(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear");
        sharedPreferences.edit().clear().apply();
    }

    private static String encode(Cookie cookie) {
        try {
            return new JSONObject()
                    .put("name", cookie.name())
                    .put("value", cookie.value())
                    .put("domain", cookie.domain())
                    .put("path", cookie.path())
                    .put("persistent", cookie.persistent())
                    .put("expiresAt", cookie.expiresAt())
                    .put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly())
                    .put("hostOnly", cookie.hostOnly())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(JSONObject json) throws JSONException {
        Cookie.Builder builder = new Cookie.Builder()
                .name(json.getString("name"))
                .value(json.getString("value"))
                .path(json.getString("path"));
        if (json.getBoolean("hostOnly")) {
            builder.hostOnlyDomain(json.getString("domain"));
        } else {
            builder.domain(json.getString("domain"));
        }
        if (json.getBoolean("persistent")) {
            builder.expiresAt(json.getLong("expiresAt"));
        }
        if (json.getBoolean("secure")) {
            builder.secure();
        }
        if (json.getBoolean("httpOnly")) {
            builder.httpOnly();
        }
        return builder.build();
    }
}
