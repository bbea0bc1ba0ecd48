// Stand-in for PersistentCookieJar's SetCookieCache (JitPack, not served): cookies in memory, one per name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * The library's cache is an Iterable with clear; this one has all and removeIf instead.
 */
class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[keyOf(it)] = it }
    }

    fun all(): List<Cookie> = cookies.values.toList()

    fun removeIf(test: (Cookie) -> Boolean): List<Cookie> {
        val removed = cookies.values.filter(test)
        removed.forEach { cookies.remove(keyOf(it)) }
        return removed
    }

    companion object {
        fun keyOf(cookie: Cookie): String =
            (if (cookie.secure()) "https" else "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
    }
}
