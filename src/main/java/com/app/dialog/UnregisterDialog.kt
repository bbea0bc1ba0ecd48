/*
 * Shows an account-deletion confirmation with a banner placed in a frame container. A type of 1
 * replaces the title and confirm-button text and shows one warning, and any other type keeps the
 * layout's text and shows a different warning. Confirming calls the listener's onUnregister and
 * then dismisses, while cancelling only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.common.utils.setSafeClickListener
import com.common.utils.CommonUtils.showBanner
import com.js.battery.qygj.R

/**
 * 注销账号弹窗
 */
class UnregisterDialog(
    private var myContext: Context,
    private var type: Int // 1:确认注销
) : BaseDialog(myContext) {

    private var onUnregisterListener: OnUnregisterListener? = null

    fun getListener(): OnUnregisterListener? = onUnregisterListener

    fun setOnUnregisterListener(listener: OnUnregisterListener) {
        onUnregisterListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_dialog_unregist_account
    }

    override fun initViews() {
        // Casts myContext to Activity, so this dialog must be constructed with an Activity
        // context.
        showBanner(
            myContext as Activity,
            findViewById<FrameLayout>(R.id.fl_a_container)
        )
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // Html.fromHtml turns the font tag into a red-coloured span inside the plain sentence.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        findViewById<TextView>(R.id.tv_sure).setSafeClickListener {
            // Goes through getListener(); if no listener is set, the tap only dismisses the
            // dialog.
            getListener()?.onUnregister()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setSafeClickListener {
            dismiss()
        }
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null
    
    override fun getDimAmount(): Float = 0.8f

    interface OnUnregisterListener {
        fun onUnregister()
    }
}
