/*
 * Collects a non-empty label from a text field and hands it to a registered listener. Confirm
 * trims the input. If it is empty, a toast is shown and the dialog stays open. Otherwise the
 * listener gets the trimmed text and the dialog closes. Cancel only dismisses. It returns no enter
 * or exit animator and a dim amount of 0.8.
 */
package com.js.battery.qygj.ui.account.customtime

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.dialog.BaseDialog
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R

class InOutLabelDialog(private var activity: FragmentActivity) : BaseDialog(activity) {

    private var listener: OnLabelConfirmListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_inout_label

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_canlel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        val remark = findViewById<EditText>(R.id.et_remark).text.toString().trim()
        // Whitespace-only input such as "  " trims to empty and is rejected here.
        if (remark.isEmpty()) {
            ToastUtils.show("标签不能为空")
            return
        }

        // With no listener set, a valid label is dropped and the dialog stays open, because
        // dismiss is only called inside this block.
        listener?.let { it ->
            it.onConfirm(findViewById<EditText>(R.id.et_remark).text.toString().trim())
            dismiss()
        }
    }

    fun setListener(listener: OnLabelConfirmListener) {
        this.listener = listener
    }

    /**
     * 确认标签监听
     */
    interface OnLabelConfirmListener {

        /**
         * 确认
         * @param text 标签
         */
        fun onConfirm(text: String)
    }

}
