/*
 * Builds a camera-permission prompt on BaseDialog by supplying its layout, a 0.8 width ratio, no
 * enter or exit animators and its view setup. initViews fills the container and content text, then
 * wires close, confirm and cancel. Confirm and cancel first call the matching optional Callback
 * method and then dismiss, while close dismisses without notifying it.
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

class PermissionDialog(private val context: Context) : BaseDialog(context) {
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
        // The cast needs the constructing Context to be an Activity, otherwise it throws
        // ClassCastException.
        CommonUtils.showBanner(context as Activity, findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<TextView>(R.id.tv_content).text = "相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用"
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
