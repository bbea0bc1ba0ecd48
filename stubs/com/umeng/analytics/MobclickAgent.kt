// Stand-in for Umeng analytics (not served): accepts the calls and records nothing anywhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /**
     * Drops the event, while Umeng records it.
     */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
    }
}
