/*
 * Keeps cookies in an in-memory cache that mirrors a persistor, and loads the persisted cookies
 * when it is built. Expiry is checked against the device clock plus fixTimeOffset. Reads drop
 * expired cookies from both the cache and the persistor. Every public method is synchronized on
 * the jar.
 */
package com.jalsania.network.cookie

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

class FixTimePersistentCookieJar(private val cookieCache: CookieCache , private val cookiePersistor: CookiePersistor) : ClearableCookieJar {

    /**
     * Milliseconds added to the device time before expiry checks; with 60000, a cookie expiring 30
     * s from now already counts as expired.
     */
    var fixTimeOffset: Long = 0

    init {
        // Expired cookies loaded here stay until the next getAllCookies or loadForRequest removes
        // them.
        cookieCache.addAll(cookiePersistor.loadAll())
    }

    private fun isCookieExpired(cookie: Cookie): Boolean = cookie.expiresAt() < System.currentTimeMillis()+ fixTimeOffset

    @Synchronized override fun clear() {
        cookieCache.clear()
        cookiePersistor.clear()
    }

    /**
     * Reloading from the persistor drops any cookie that was held only in memory.
     */
    @Synchronized override fun clearSession() {
        cookieCache.clear()
        cookieCache.addAll(cookiePersistor.loadAll())
    }

    @Synchronized fun getAllCookies() : List<Cookie> {
        val persistentCookies : ArrayList<Cookie> = ArrayList()
        val expiredCookies : ArrayList<Cookie> = ArrayList()

        val it = cookieCache.iterator()
        while (it.hasNext()){
            val currentCookie = it.next()
            if (isCookieExpired(currentCookie)){
                expiredCookies.add(currentCookie)
                it.remove()
            }else {
                persistentCookies.add(currentCookie)
            }
        }

        // Removing them from storage too keeps clearSession or a new jar from loading them back.
        cookiePersistor.removeAll(expiredCookies)
        return persistentCookies
    }

    @Synchronized override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookiesToRemove : ArrayList<Cookie> = ArrayList()
        val validCookies : ArrayList<Cookie> = ArrayList()

        val it = cookieCache.iterator()
        while (it.hasNext()){
            val currentCookie = it.next()
            if (isCookieExpired(currentCookie)){
                cookiesToRemove.add(currentCookie)
                it.remove()
            }else if (currentCookie.matches(url)){
                validCookies.add(currentCookie)
            }
        }
        cookiePersistor.removeAll(cookiesToRemove)

        return validCookies
    }

    @Synchronized override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        cookieCache.addAll(cookies)
        cookiePersistor.saveAll(cookies)
    }
}
