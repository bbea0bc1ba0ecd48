/*
 * Builds the same BaseDialog-based prompt as PermissionDialog, with the same layout, 0.8 width
 * ratio and no animators, but it leaves the content text as the layout defines it. Sure and cancel
 * call the optional Callback, if one was set, before dismissing, while close only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.CommonUtils
import com.js.battery.qygj.R

class SimplePermissionDialog(private val context: Context) : BaseDialog(context) {
    private var listener: Callback? = null

    fun setListener(listener: Callback) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_dialog_setting_permission
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun initViews() {
        // Throws ClassCastException unless the Context passed to the constructor is an Activity.
        CommonUtils.showBanner(context as Activity, findViewById<FrameLayout>(R.id.fl_a_container))
        CommonUtils.setSafeClickListener(findViewById<ImageView>(R.id.iv_close)) { dismiss() }
        CommonUtils.setSafeClickListener(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onSure()
            dismiss()
        }
        CommonUtils.setSafeClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            listener?.onCancel()
            dismiss()
        }
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    interface Callback {
        fun onCancel()
        fun onSure()
    }
}
