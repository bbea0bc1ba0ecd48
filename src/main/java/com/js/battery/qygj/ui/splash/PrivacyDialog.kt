/*
 * show() builds the dialog and shows it at once; BaseDialog then calls initViews(), which blocks
 * back and outside-touch cancelling, builds the consent text with two clickable links and binds
 * agree and disagree. Each link opens WebPageLauncher with a preference key and a title.
 */
package com.js.battery.qygj.ui.splash

import android.app.Activity
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.app.dialog.BaseDialog
import com.core.util.SpannableTextBuilder
import com.js.battery.qygj.R
import com.app.feature.web.WebPageLauncher

/**
 * The privacy consent asked for on first start, with links to the user agreement and the privacy
 * policy. It can only be left through agree or disagree.
 */
class PrivacyDialog private constructor(
    private val activity: Activity,
    private val listener: Listener
) : BaseDialog(activity) {

    interface Listener {
        fun onAgree()
        fun onDisagree()
    }

    override fun getLayoutId(): Int = R.layout.zh_dialog_privacy

    override fun initViews() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val appName = context.getString(R.string.app_name)
        // Each color() and click() pair styles only the piece appended just before it, so the
        // links cover exactly their bracketed titles.
        SpannableTextBuilder.from(findViewById<TextView>(R.id.tv_content))
            .append("欢迎使用$appName！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读")
            .append("《用户协议》").color(Color.parseColor("#10D893")).click(link("user_agreement", "用户协议"))
            .append("和")
            .append("《隐私政策》").color(Color.parseColor("#10D893")).click(link("privacy_agreement", "隐私政策"))
            .append("，了解我们如何收集、使用和保护您的个人信息。如您同意，请点击“同意”开始使用我们的服务。")
            .build()
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Dismisses first, so the dialog is already closing when the listener runs; with no
            // exit animator it is gone at once.
            dismiss()
            listener.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            listener.onDisagree()
        }
    }

    /**
     * Creates a new span per call, each holding its own key and title.
     */
    private fun link(key: String, title: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebPageLauncher.open(activity, key, title)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super applies the default link styling; only the underline is then turned off.
            ds.isUnderlineText = false
        }
    }

    companion object {
        fun show(activity: Activity, listener: Listener): PrivacyDialog =
            PrivacyDialog(activity, listener).also { it.show() }
    }
}
