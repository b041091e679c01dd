// Stand-in for the drake Net library's PersistentCookieJar (com.drake.net.cookie, not served):
// keeps the cookies the server sets per host for the life of the process.
package com.drake.net.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * context is unused: Net's jar writes cookies to disk, while this one keeps them in memory.
 */
class PersistentCookieJar(context: Context) : CookieJar {
    private val cookies = mutableMapOf<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        this.cookies[url.host] = cookies
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies[url.host].orEmpty()
}
