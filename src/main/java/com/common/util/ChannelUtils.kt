/*
 * Reads one manifest meta-data value for this package; a missing bundle or key gives an empty
 * string, other values go through toString().
 */
package com.common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    // The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data.
    fun getChannel(ctx: Context): String {
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
