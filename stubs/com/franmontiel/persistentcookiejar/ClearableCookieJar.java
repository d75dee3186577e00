/*
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar, not served): a cookie jar
 * that can be emptied, or reset to what is stored.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Forgets cookies held only in memory, keeping the stored ones. */
    void clearSession();

    /** Forgets every cookie, in memory and stored. */
    void clear();
}
