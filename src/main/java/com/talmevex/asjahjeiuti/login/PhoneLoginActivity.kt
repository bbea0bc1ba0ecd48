/*
 * Runs a phone-number login screen where the user requests an SMS code, types it in and is signed
 * in once the view model returns a login result. The get-code button checks the network and the
 * phone number, asks the view model to send the code, and starts a main-thread Handler countdown
 * that blocks new requests until it ends. The login button checks the agreement, phone, code and
 * network, then calls login() directly or first fetches a tourist token through getToken(). Both
 * paths share the token stored under "login_token", and observeData() reacts to the view model's
 * result, error and SMS streams.
 */
package com.talmevex.asjahjeiuti.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseVmActivity
import com.app.feature.web.WebPageLauncher
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.network.api.ApiClient
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.DeviceUtils
import com.iitellt.stt.NetworkUtils
import com.core.util.SpannableTextBuilder
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.common.utils.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneLoginActivity : BaseVmActivity<LoginRepository>() {

    override fun getLayoutId(): Int {
        return R.layout.cd_activity_phone_login
    }

    override fun createViewModel(): LoginRepository {
        return getViewModel(LoginRepository::class);
    }

    override fun initView() {}

    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        TitleBarHelper.setup(this)
        // Paired with the unregister in onDestroy, so the bus holds this activity only while it is
        // alive.
        EventBus.getDefault().register(this);
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The selected flag of this image is the agreement checkbox state that isAgreementChecked
        // reads; it starts unchecked on every launch.
        findViewById<ImageView>(R.id.iv_select_agree).setSelected(false)

        // Builds the agreement line with two clickable spans, each opening an in-app web page
        // keyed by "user_agreement" or "privacy_agreement".
        SpannableTextBuilder.from(findViewById<TextView>(R.id.tv_agreement)).append("登录即表示同意").append("《用户协议》").color(Color.parseColor("#10D893")).click(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.open(this@PhoneLoginActivity, "user_agreement", "用户协议", 0)
            }

            // Paints the link text in colorAccent and removes the default span underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds);
                ds.color = resources.getColor(R.color.colorAccent);
                ds.isUnderlineText = false;
            }
        }).append("和").append("《隐私政策》").color(Color.parseColor("#10D893")).click(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.open(this@PhoneLoginActivity, "privacy_agreement", "隐私政策", 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds);
                ds.color = resources.getColor(R.color.colorAccent);
                ds.isUnderlineText = false;
            }
        }).build()

        // Each tap flips the selected state, which is the only way the agreement gets checked.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_agree).setSelected(!findViewById<ImageView>(R.id.iv_select_agree).isSelected)
        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_get_sms), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // The network is checked first, so an offline tap shows a toast and neither sends
                // a request nor starts the countdown.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络请求错误，请检查网络状态");
                    return;
                }
                // The phone text is not trimmed here, unlike in updateLoginButtonState, so
                // surrounding spaces break the 11-character check.
                if (findViewById<EditText>(R.id.et_phone).getText().toString().length == 11 && CommonUtils.isValidPhone(findViewById<EditText>(R.id.et_phone).getText().toString())) {
                    // While a countdown is running, canResend is false and taps return with no
                    // message.
                    if (!canResend) return
                    val params = mutableMapOf<String, Any?>()
                    params["reqAppSource"] = "qydcgj"
                    params["deviceId"] = DeviceUtils.getUniqueDeviceId()
                    viewModel.getSMS(params, findViewById<EditText>(R.id.et_phone).getText().toString(), "login")
                    // The countdown restarts at 60 and the first message is handled at once: it
                    // drops to 59, shows "59s" and schedules the next tick one second later. It
                    // starts right after the request is issued, whatever the server later replies.
                    countdown = 60
                    handler.sendEmptyMessage(messageWhat)
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                } else {
                    ToastUtils.show("请输入正确的手机号码");
                }
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_btn), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // The checks run in order (agreement, phone, 4-character code, network) and each
                // failure shows its own toast and stops the click.
                if (!isAgreementChecked()) return
                if (!(findViewById<EditText>(R.id.et_phone).getText().toString().length == 11 && CommonUtils.isValidPhone(findViewById<EditText>(R.id.et_phone).getText().toString()))) {
                    ToastUtils.show("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).getText().toString().length != 4) {
                    ToastUtils.show("请输入正确的验证码"); return
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络请求错误，请检查网络状态"); return
                }
                // 没有 token 时先获取 token，获取成功后再登录
                if (CoreMmkvUtils.getString("login_token").isNullOrEmpty()) {
                    getToken()
                } else {
                    login()
                }
            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButtonState()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButtonState()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Registers a tourist session, sending the device id and any stored token, and on success
     * saves the new token and continues into login().
     */
    private fun getToken() {
        val params = mutableMapOf<String, Any?>()
        params["appSource"] = "qydcgj"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!CoreMmkvUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = CoreMmkvUtils.getString("login_token")
        }
        // Runs the blocking request on the IO dispatcher so the network call stays off the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiClient(1).create().registerTourist(params, DeviceUtils.getUniqueDeviceId())
                // The token is stored and login runs only on code 200 with data. Any other
                // response shows the server's message, and an exception the network toast.
                if (response.code == 200 && response.data != null) {
                    CoreMmkvUtils.set("login_token", response.data?.token)
                    login()
                } else {
                    ToastUtils.show(response.message)
                }
            } catch (e: Exception) {
                // 获取 token 失败时提示
                ToastUtils.show("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * The outcome arrives through the loginResult and errorMessage observers in observeData, not
     * as a return value.
     */
    private fun login() {
        val params = mutableMapOf<String, Any?>()
        params["deviceId"] = DeviceUtils.getUniqueDeviceId()
        params["reqAppSource"] = "qydcgj"
        // The same device id is sent under both "deviceId" and "reqimei".
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!CoreMmkvUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = CoreMmkvUtils.getString("login_token")
        }
        viewModel.login(params, findViewById<EditText>(R.id.et_phone).getText().toString(), findViewById<EditText>(R.id.et_sms).getText().toString())
    }

    // 手机号和验证码格式都正确时才允许点击登录
    private fun updateLoginButtonState() {
        val phone = findViewById<EditText>(R.id.et_phone).getText().toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).getText().toString().trim()
        // For example, a phone number that passes isValidPhone combined with a 3-character code
        // leaves the button disabled until a fourth character is typed.
        findViewById<TextView>(R.id.tv_btn).isEnabled = phone.length == 11 && CommonUtils.isValidPhone(phone) && sms.length == 4
    }

    /**
     * Shows the agreement toast as a side effect whenever it returns false.
     */
    fun isAgreementChecked(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) ToastUtils.show("登录需要同意用户协议")
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    override fun observeData() {
        // A non-null result stores the returned token, marks the user as logged in, saves the
        // trimmed phone, posts YDFromLoginMsg(1), sets result code 200 and closes the screen. A
        // null value is ignored.
        viewModel.loginResult.observe(this, {
            if (it != null) {
                CoreMmkvUtils.set("login_token", it.token)
                CoreMmkvUtils.set("is_login", true)
                CoreMmkvUtils.set("login_phone", findViewById<EditText>(R.id.et_phone).getText().toString().trim())
                EventBus.getDefault().post(YDFromLoginMsg(1))
                setResult(200)
                finish()
            }
        });
        viewModel.errorMessage.observe(this, {
            // An error containing "token过期" triggers getToken, which saves a fresh token and then
            // retries login with no user action. Any other non-empty error is shown as a toast.
            if (!it.isNullOrEmpty() && it.contains("token过期")) {
                getToken()
            } else if (!it.isNullOrEmpty()) {
                ToastUtils.show(it)
            }
        });
        // Every emission shows the success toast; the emitted value is not inspected.
        viewModel.smsResult.observe(this, { ToastUtils.show("短信发送成功") })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        // Stops the SMS countdown, which would otherwise tick on for this closed screen.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * This is the only message code the handler acts on.
     */
    val messageWhat = 1;
    /**
     * Seconds left in the resend countdown, shown on the get-code button.
     */
    var countdown = 60;
    /**
     * Gate read by the get-code click; it is only reset to true when the countdown reaches zero.
     */
    var canResend = true;
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                // Starting from 60, the ticks show 59 down to 1. The tick that reaches 0 takes the
                // else branch, which restores the button text and colour and re-enables resending.
                countdown--
                if (countdown > 0) {
                    canResend = false;
                    sendEmptyMessageDelayed(messageWhat, 1000);
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdown}s）"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                } else {
                    canResend = true;
                    // Drops any tick still queued, so the finished countdown cannot keep running.
                    removeCallbacksAndMessages(null);
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#10D893"))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {}

}
