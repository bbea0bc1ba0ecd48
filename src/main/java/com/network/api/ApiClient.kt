/*
 * Each create() call builds a new OkHttpClient with CookieJarHolder's cookie jar and a new
 * Retrofit instance with a Gson converter, then returns its ApiService proxy.
 */
package com.network.api

import com.common.utils.CookieJarHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit service for one backend type. The base URL comes from the setting
 * `app.baseUrl.<type>` when present, else from getBaseUrl(type).
 */
class ApiClient(private val type: Int) {

    fun create(): ApiService {
        // Retrofit rejects a base URL without a trailing slash, so both the property and
        // getBaseUrl must end in '/'.
        val baseUrl = System.getProperty("app.baseUrl.$type") ?: getBaseUrl(type)
        val client = OkHttpClient.Builder()
            .cookieJar(CookieJarHolder.cookieJar)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
