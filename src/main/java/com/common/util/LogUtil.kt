/*
 * Forwards a tag and message to Log.d at debug level.
 */
package com.common.util

import android.util.Log

object LogUtil {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
