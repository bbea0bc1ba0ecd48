/*
 * Holds one process-wide cookie jar that caches cookies in memory and persists them to shared
 * preferences. It is built on first access from the application context.
 */
package com.common.utils

import com.zennevik.gdsjk.MainApplication
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

object CookieJarHolder {
    private val sharedPrefsPersistor = SharedPrefsCookiePersistor(MainApplication.appHolder.appContext)
    val cookieJar = PersistentCookieJar(SetCookieCache(), sharedPrefsPersistor)
}
