/*
 * put() picks the typed MMKV write from the runtime type, deletes the key on null and stores other
 * types as toString(); getString converts any value, getInt and getLong accept any Number,
 * getBoolean only a Boolean, each falling back to empty, 0 or false.
 */
package com.iitellt.stt

import com.tencent.mmkv.MMKV

// One key-value store for the app: the default MMKV instance.
object AppPrefs {

    fun put(key: String, value: Any?) {
        val kv = MMKV.defaultMMKV()
        when (value) {
            null -> kv.remove(key)
            is String -> kv.putString(key, value)
            is Int -> kv.putInt(key, value)
            is Long -> kv.putLong(key, value)
            is Boolean -> kv.putBoolean(key, value)
            is Float -> kv.putFloat(key, value)
            else -> kv.putString(key, value.toString())
        }
    }

    fun get(key: String): Any? = MMKV.defaultMMKV().all[key]

    fun getString(key: String): String = get(key)?.toString() ?: ""

    /**
     * A stored Long or Float is narrowed, so 2.9f reads as 2.
     */
    fun getInt(key: String): Int = (get(key) as? Number)?.toInt() ?: 0

    fun getLong(key: String): Long = (get(key) as? Number)?.toLong() ?: 0L

    fun getBoolean(key: String): Boolean = get(key) as? Boolean ?: false
}
