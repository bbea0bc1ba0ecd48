/*
 * Runs the feedback screen, where the user picks a category, types feedback and an 11-digit phone
 * number, and submits them through FeedbackViewModel. initData wires every view listener. The
 * radio group writes feedbackType, which the commit button later copies into the request. The
 * commit button validates the fields, then calls submitFeedback, and observeData shows the result
 * as a toast and closes the screen. showKfDialog builds a reusable dialog whose button copies a
 * fixed contact number to the clipboard.
 */
package com.talmevex.asjahjeiuti.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.talmevex.asjahjeiuti.basegegh.BaseVmActivity
import com.common.utils.CommonUtils
import com.tools.helper.AppInfo
import com.iitellt.stt.DeviceUtils
import android.text.TextUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.dalrevo.repository.FeedbackViewModel
import com.data.model.FeedbackRequest

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The screen is driven by the base activity's hooks: createViewModel, getLayoutId, initView,
 * observeData and initData.
 */
class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Category code sent with the request: 1, 2, 3 or 99 from the radio group. It stays 1 until
     * the user changes the selection.
     */
    private var feedbackType = 1
    /**
     * Created on first use in showKfDialog, then reused for every later call.
     */
    private var contactDialog: Dialog? = null


    override fun createViewModel(): FeedbackViewModel {
        return obtainViewModel()
    }

    /**
     * Koin's getViewModel resolves a FeedbackViewModel tied to this activity's lifecycle.
     */
    fun obtainViewModel(): FeedbackViewModel = getViewModel()


    override fun getLayoutId() = R.layout.zh_activity_feedback


    override fun initView() {

    }

    override fun observeData() {
        // Every emitted result, whatever its text, is shown as a toast and then closes the
        // activity.
        viewModel.feedbackResult().observe(this) {
            ToastUtils.show(it)
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.setup(this, findViewById<ConstraintLayout>(R.id.rl_top))
        TitleBarHelper.setup(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The check runs on every edit, so each keystroke at or past 200 characters shows the
            // toast again; input is not cut off.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.show("已达到最大输入限制")
                }
            }
        })
        findViewById<EditText>(R.id.et_phone).run {
            addTextChangedListener(EmptyTextWatcher())
        }
        // The chosen button is drawn in 383838 and the other three in 888888, so exactly one looks
        // active.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_383838)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_383838)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_383838)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_qt -> {
                    // "Other" maps to 99, not 4, so the codes are not contiguous.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_383838)
                }
            }
        }
        // Setting this listener again replaces the one set earlier, with the same effect.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // This check runs first, so an empty phone field gets the phone-number toast here.
            // Only an 11-character phone reaches the empty-field check below.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !CommonUtils.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                ToastUtils.show("请输入正确的手机号码")
                return@setOnClickListener
            }

            // The trim lambda strips every character up to the space character, control characters
            // included, from both ends. For example, "  ok\n" becomes "ok", and a field of only
            // whitespace counts as empty.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })
                || TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
            ) {
                ToastUtils.show("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtils.show("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // The request holds the trimmed texts and the current feedbackType. The reply comes
            // back through the observer set up in observeData.
            viewModel.submitFeedback(FeedbackRequest().apply {
                appSource = "qydcgj"
                appVersion = AppInfo.versionName()
                deviceId = DeviceUtils.getUniqueDeviceId()
                content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                this.feedbackType = this@FeedbackActivity.feedbackType
            })
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { showKfDialog() }

    }


    /**
     * Shows the customer-service dialog; its copy button puts the contact number on the clipboard.
     */
    private fun showKfDialog() {
        if (contactDialog == null) {
            contactDialog = Dialog(this@FeedbackActivity, R.style.DialogTheme2)
        }
        // setContentView runs on every call, so each time the dialog is shown it gets a fresh
        // layout and freshly bound click listeners.
        contactDialog!!.setContentView(R.layout.zh_dialog_kf)
        contactDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            contactDialog!!.dismiss()
        }
        contactDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // This replaces the clipboard's primary clip with a plain-text entry. The copy button
            // does not close the dialog.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

        // Touching outside the dialog cancels it, in addition to the iv_fock close button.
        contactDialog!!.setCanceledOnTouchOutside(true)
        contactDialog!!.show()
    }


}
