// Stand-in for MMKV (its native library cannot load on the JVM): the same calls over the current app's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences, SharedPreferences.Editor {

    // Reads
    override fun getAll(): MutableMap<String, *> = prefs.all
    override fun getString(key: String?, defValue: String?): String? = prefs.getString(key, defValue)
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = prefs.getStringSet(key, defValues)
    override fun getInt(key: String?, defValue: Int): Int = prefs.getInt(key, defValue)
    override fun getLong(key: String?, defValue: Long): Long = prefs.getLong(key, defValue)
    override fun getFloat(key: String?, defValue: Float): Float = prefs.getFloat(key, defValue)
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)
    override fun contains(key: String?): Boolean = prefs.contains(key)
    override fun edit(): SharedPreferences.Editor = this
    /**
     * Real MMKV throws UnsupportedOperationException from getAll and from both listener calls.
     * This stub passes them on to SharedPreferences instead.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    // Writes take effect at once, as in MMKV.
    override fun putString(key: String?, value: String?): SharedPreferences.Editor = write { putString(key, value) }
    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor = write { putStringSet(key, values) }
    override fun putInt(key: String?, value: Int): SharedPreferences.Editor = write { putInt(key, value) }
    override fun putLong(key: String?, value: Long): SharedPreferences.Editor = write { putLong(key, value) }
    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = write { putFloat(key, value) }
    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = write { putBoolean(key, value) }
    override fun remove(key: String?): SharedPreferences.Editor = write { remove(key) }
    override fun clear(): SharedPreferences.Editor = write { clear() }
    override fun commit(): Boolean = true
    override fun apply() {}

    /**
     * Each put or remove commits its own SharedPreferences edit at once on the calling thread,
     * while MMKV writes to memory-mapped files.
     */
    private fun write(change: SharedPreferences.Editor.() -> Unit): SharedPreferences.Editor {
        prefs.edit().apply(change).commit()
        return this
    }

    companion object {
        // Set by initialize() from each new Application, so it is always the current app.
        private var context: Context? = null

        @JvmStatic
        fun initialize(ctx: Context): String {
            context = ctx.applicationContext
            return ctx.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(id: String): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            // Each ID is stored in a private SharedPreferences file named mmkv_ followed by the
            // ID, not under the directory that initialize returns.
            return MMKV(ctx.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE))
        }
    }
}
