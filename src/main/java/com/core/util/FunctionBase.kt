/*
 * getString() reads the default MMKV store, giving empty when absent; openPrefs() opens a store by
 * id.
 */
package com.core.util

import com.tencent.mmkv.MMKV

object FunctionBase {

    // A named store; MMKV is both the preferences and their editor.
    fun openPrefs(id: String): MMKV = MMKV.mmkvWithID(id)

    fun getInstance(): FunctionBase = this

    fun getString(key: String): String = MMKV.defaultMMKV().getString(key, "") ?: ""
}
