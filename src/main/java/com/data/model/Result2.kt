/*
 * Success carries data and Error an exception; a when over both needs no else branch.
 */
package com.data.model

sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Error(val exception: Exception) : Result2<Nothing>()
}
