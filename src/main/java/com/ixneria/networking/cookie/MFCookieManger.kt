/*
 * Stores OkHttp cookies in private SharedPreferences and returns them per request.
 * saveFromResponse writes each cookie's text under a domain|path|name key and deletes that key
 * when the cookie has already expired. loadForRequest rebuilds every stored cookie and returns
 * only those still live that match the URL.
 */
package com.ixneria.networking.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in SharedPreferences, one entry per domain, path and name.
 */
class MFCookieManger(context: Context) : CookieJar {

    private val prefs = context.getSharedPreferences("mf_cookies", Context.MODE_PRIVATE)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) {
            // A later cookie with the same domain, path and name overwrites the earlier entry.
            val key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name()
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                editor.remove(key)
            } else {
                editor.putString(key, cookie.toString())
            }
        }
        editor.apply()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = ArrayList<Cookie>()
        for ((key, value) in prefs.all) {
            // Cookie.parse needs an origin URL, so one is built from the key's text before the
            // first '|'. Entries that cannot be parsed are skipped.
            val origin = HttpUrl.parse("http://" + key.substringBefore('|') + "/") ?: continue
            val cookie = Cookie.parse(origin, value as String) ?: continue
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie)
            }
        }
        return cookies
    }
}
