/*
 * Returns the theme resource id stored under "theme" in default MMKV, or R.style.AppTheme if none
 * is stored.
 */
package com.common.utils

import com.js.battery.qygj.R
import com.tencent.mmkv.MMKV

object ThemeProvider {
fun getTheme(): Int {
    return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
}
}
