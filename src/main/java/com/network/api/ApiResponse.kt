/*
 * Response wrapper that pairs a status code and an optional message with the typed payload.
 */
package com.network.api

data class ApiResponse<T>(val code: Int, val message: String?, val data: T)
