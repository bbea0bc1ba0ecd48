/*
 * Shows a centered confirmation dialog with a close button and a delete button, where only delete
 * notifies the optional Callback. onCreate inflates the layout, caches the display metrics and
 * wires both buttons to one click handler. onAttachedToWindow runs after it and uses those metrics
 * to set the window width to a fraction of the screen, with wrap-content height.
 */
package com.app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.js.battery.qygj.R

class NetspeedDeleteDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {
    /**
     * Set in onCreate and read in onAttachedToWindow, so onCreate must run first or the lateinit
     * read throws.
     */
    private lateinit var metrics: DisplayMetrics
    var listener: Callback? = null
    private var width = 0
    private var widthRatio = 1f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_dialog_netspeed_delete)
        setCanceledOnTouchOutside(false)
        // Outside touches and the back key are both ignored, so only the two buttons can close the
        // dialog.
        setCancelable(false)
        val window = window
        val attr = window!!.attributes
        attr.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        metrics = activity.resources.displayMetrics
        findViewById<View>(R.id.iv_close).setOnClickListener(ClickHandler())
        findViewById<View>(R.id.tv_delete).setOnClickListener(ClickHandler())
        findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window: Window? = window
        // Example: on a screen 1080 px wide, 0.9 gives a window width of 972 px.
        widthRatio = 0.9f
        // A ratio of 0 wraps the content; otherwise the width is that fraction of the screen width
        width = if (widthRatio == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (metrics.widthPixels * widthRatio).toInt()
        val params = window!!.attributes
        params.width = width
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    private inner class ClickHandler : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_close -> {
                    dismiss()
                }

                R.id.tv_delete -> {
                    // The listener, if one is set, runs before dismissal; with none set, delete
                    // just closes the dialog.
                    listener?.onConfirm()
                    dismiss()
                }
            }
        }
    }

    interface Callback {
        fun onConfirm()
    }
}
