/*
 * Shows a version offer in the update layout and wires its two buttons; the force flag decides
 * cancelability, the cancel view's visibility and whether the update tap also closes the dialog.
 */
package com.app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.js.battery.qygj.R

/**
 * Offers a newer version: its number and notes, "立即更新" opens [downloadUrl]. A forced update
 * ([mustUpdate] true) has no "以后再说" and cannot be cancelled.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean?
) : Dialog(activity, R.style.UpdateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zh_dialog_update)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A null mustUpdate counts as not forced.
        val force = mustUpdate == true
        setCancelable(!force)
        setCanceledOnTouchOutside(!force)
        // A null versionId is rendered by the string template as "null".
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody ?: ""
        findViewById<TextView>(R.id.tv_cancel).visibility = if (force) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // A null or empty URL opens nothing, though the tap still closes a non-forced dialog.
            if (!downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            // A forced dialog stays open after the browser is launched.
            if (!force) dismiss()
        }
    }
}
