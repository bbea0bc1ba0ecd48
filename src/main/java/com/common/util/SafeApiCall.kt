/*
 * Exceptions from call() come back as Result2.Error wrapping an IOException that keeps the
 * original message and cause.
 */
package com.common.util

import com.data.model.Result2
import java.io.IOException

// Runs a network call and turns any failure into Result2.Error.
suspend fun <T> safeApiCall(call: suspend () -> Result2<T>): Result2<T> {
    return try {
        call()
    } catch (e: Exception) {
        Result2.Error(IOException(e.message, e))
    }
}
