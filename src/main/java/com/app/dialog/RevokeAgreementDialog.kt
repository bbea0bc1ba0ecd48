/*
 * Shows a confirmation dialog for revoking consent to the privacy policy and user agreement.
 * initViews puts a banner into its container, wires the confirm button to notify the registered
 * OnRevokeListener and then dismiss, wires the cancel button to only dismiss, and builds the
 * explanatory text with the app name inserted three times.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.common.utils.CommonUtils
import com.core.util.SpannableTextBuilder
import com.js.battery.qygj.R

/**
 * 撤销同意隐私政策及用户协议的确认弹窗
 */
class RevokeAgreementDialog(myContext: Context) : BaseDialog(myContext) {

    /**
     * initViews casts this to Activity for the banner, so the dialog expects to be built with an
     * Activity context.
     */
    private var context: Context = myContext
    var confirmListener: OnRevokeListener? = null
        private set

    fun setOnRevokeListener(listener: OnRevokeListener) {
        confirmListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_dialog_delete_user
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initViews() {
        CommonUtils.showBanner(context as Activity, findViewById<FrameLayout>(R.id.fl_a_container))

        CommonUtils.setSafeClickListener(findViewById<TextView>(R.id.tv_sure)) {
            // The listener is optional; when none is set, confirming only closes the dialog.
            if (confirmListener != null) confirmListener!!.onRevoke()
            dismiss()
        }
        CommonUtils.setSafeClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // The message joins fixed text fragments with the app_name string resource, so a renamed
        // app updates all three mentions.
        SpannableTextBuilder.from(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(this.getContext().getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(getContext().getString(R.string.app_name)).append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(getContext().getString(R.string.app_name)).append("的服务。确定撤销?").build()
    }


    interface OnRevokeListener {
        fun onRevoke()
    }


}
