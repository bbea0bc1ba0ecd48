/*
 * Thin pass-through to AppPrefs: writes go through put(), and missing keys read as an empty string
 * or false.
 */
package com.androidx.utilcode

import com.iitellt.stt.AppPrefs

// The app's key-value store (the same default MMKV instance as AppPrefs).
object CoreMmkvUtils {

    fun set(key: String, value: Any?) = AppPrefs.put(key, value)

    fun getString(key: String): String = AppPrefs.getString(key)

    fun getBoolean(key: String): Boolean = AppPrefs.getBoolean(key)
}
