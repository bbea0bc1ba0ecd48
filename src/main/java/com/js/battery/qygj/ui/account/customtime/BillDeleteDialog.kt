/*
 * Shows a confirm-or-cancel dialog for deleting a bill, built on BaseDialog, returning no enter or
 * exit animator and a dim amount of 0.8. Tapping delete calls the registered listener, if any, and
 * then closes the dialog; cancel only closes it.
 */
package com.js.battery.qygj.ui.account.customtime

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.app.dialog.BaseDialog
import com.js.battery.qygj.R

class BillDeleteDialog(private val activity: Activity) : BaseDialog(activity) {

    /**
     * Stays null until setListener is called; delete then only dismisses.
     */
    private var listener: OnDeleteClickListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_delete_bill

    public override fun getEnterAnimator(): AnimatorSet? = emptyEnterAnimator()

    public override fun getExitAnimator(): AnimatorSet? = emptyExitAnimator()

    protected fun emptyEnterAnimator(): Nothing? = null

    protected fun emptyExitAnimator(): Nothing? = null

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initViews() {

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener { onDeleteClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onDeleteClick(view: View) {
        // The callback runs before dismiss, so the listener fires while the dialog is still
        // showing.
        listener?.delete()
        dismiss()
    }

    fun setListener(listener: OnDeleteClickListener) {
        this.listener = listener
    }

    /**
     * 删除点击回调
     */
    interface OnDeleteClickListener {

        /**
         * 删除回调
         */
        fun delete()
    }

}
