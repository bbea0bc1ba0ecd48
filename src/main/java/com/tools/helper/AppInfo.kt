/*
 * Reads through MainApplication.appHolder, so calling it before MainApplication.onCreate throws,
 * since that property is lateinit.
 */
package com.tools.helper

import com.zennevik.gdsjk.MainApplication

object AppInfo {
    /** The versionName of the installed app, "" when unknown. */
    fun versionName(): String {
        val context = MainApplication.appHolder.appContext
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
