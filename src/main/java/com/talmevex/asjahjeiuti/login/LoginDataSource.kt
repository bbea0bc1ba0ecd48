/*
 * Both suspend methods pass their header map through nonNull and hand the other arguments to
 * AuthApi unchanged, returning its Result2 as is.
 */
package com.talmevex.asjahjeiuti.login

import com.data.feedback.AuthApi
import com.data.model.LoginData
import com.data.model.Result2

/**
 * Hands the login calls on to AuthApi. Header values are sent as HTTP headers, which take no null,
 * so null values are left out.
 */
class LoginDataSource(private val authApi: AuthApi) {

    suspend fun sendSms(headers: Map<String, Any?>, phone: String, from: String): Result2<*> {
        return authApi.getSMS(nonNull(headers), phone, from)
    }

    suspend fun login(map: Map<String, Any?>, phone: String, code: String): Result2<LoginData> {
        return authApi.login(nonNull(map), phone, code)
    }

    /**
     * Builds a new map, so the caller's map is never changed. An empty or all-null map gives an
     * empty result.
     */
    private fun nonNull(map: Map<String, Any?>): MutableMap<String, Any> {
        val result = mutableMapOf<String, Any>()
        map.forEach { (k, v) -> if (v != null) result[k] = v }
        return result
    }
}
