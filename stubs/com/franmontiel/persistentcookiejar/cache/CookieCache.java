/*
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar, not served): the
 * in-memory cookie set; its iterator's remove drops a cookie.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; each replaces a held one with the same name, domain, path and flags. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
