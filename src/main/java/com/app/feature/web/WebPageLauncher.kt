/*
 * Builds an explicit intent to WebViewActivity with the extras "url", "title" and "type", then
 * starts it from the given activity; type defaults to 0.
 */
package com.app.feature.web

import android.app.Activity
import android.content.Intent
import com.quararo.page.web.WebViewActivity

/** Opens an agreement page: "url" carries the preference key that WebViewActivity resolves. */
object WebPageLauncher {

    fun open(activity: Activity, key: String, title: String, type: Int = 0) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", key)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        activity.startActivity(intent)
    }
}
