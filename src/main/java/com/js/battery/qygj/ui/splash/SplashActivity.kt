/*
 * Shows a splash screen that holds startup until the user accepts the privacy terms, saves the
 * agreement page addresses to preferences, and then opens the main screen after a delay. initData
 * sets up the agreements first. It then calls start straight away if the terms were already
 * accepted, or after the user agrees in a dialog; declining closes the screen. start sends a token
 * request in the background and schedules mainRunnable, which reads startIndex. onDestroy clears
 * pending callbacks, so a closed splash never opens the main screen.
 */
package com.js.battery.qygj.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.androidx.utilcode.CoreMmkvUtils
import com.zennevik.gdsjk.MainApplication
import com.iitellt.stt.AppPrefs
import com.common.util.ChannelUtils
import com.iitellt.stt.DeviceUtils
import com.common.util.LogUtil
import com.talmevex.asjahjeiuti.MainActivity
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.js.battery.qygj.R
import com.network.api.ApiClient
import com.cynolin.util.AgreementPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /**
     * Tab index passed on to the main screen; start reads it from the launching intent's "index"
     * extra, defaulting to 0.
     */
    private var startIndex = 0
    /**
     * With no looper argument, the Handler binds to the creating thread's looper, so mainRunnable
     * runs on the main thread.
     */
    private val handler = Handler()

    private val mainRunnable = Runnable {
        LogUtil.log("splash", "goMain")
        openMain(startIndex)
    }

    override fun getLayoutId(): Int = R.layout.zh_activity_splash

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupAgreements()
        if (AgreementPrefs.isAgreed()) {
            start()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialog.Listener {
                override fun onAgree() {
                    // The agreement is saved before start, so later launches skip the dialog.
                    AgreementPrefs.setAgreed(true)
                    (MainApplication.get() as MainApplication).initUmeng()
                    start()
                }
                override fun onDisagree() {
                    finish()
                }
            })
        }
    }

    // The "baidu" channel uses fixed agreement pages; other channels load them from the server.
    private fun setupAgreements() {
        if (ChannelUtils.getChannel(this) == "baidu") {
            AppPrefs.put("privacy_agreement", "https://h5.agreements.example/protocol-config/qydcgj/27d30aaa1fe34abeadf31a11628aacda.html")
            AppPrefs.put("user_agreement", "https://h5.agreements.example/protocol-config/qydcgj/0feff92a704e456b942f6d8af6810900.html")
            AppPrefs.put("sdk_list_agreement", "https://h5.agreements.example/protocol-config/qydcgj/422d7ea39afe448898c771c2d5652ef5.html")
            AppPrefs.put("detailed_list_agreement", "https://h5.agreements.example/protocol-config/qydcgj/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // Nothing waits for this request, and any failure is silently dropped, leaving
            // previously stored addresses unchanged.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val resp = ApiClient(1).create().getConfig()
                    if (resp.code == 200 && resp.data != null) {
                        // Each protocolType code maps to one preference key; null entries and
                        // other codes are skipped, and a later entry of the same type overwrites
                        // an earlier one.
                        resp.data.forEach {
                            if (it?.protocolType == 1) AppPrefs.put("privacy_agreement", it.protocolUrl)
                            if (it?.protocolType == 2) AppPrefs.put("user_agreement", it.protocolUrl)
                            if (it?.protocolType == 7) AppPrefs.put("sdk_list_agreement", it.protocolUrl)
                            if (it?.protocolType == 8) AppPrefs.put("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                } catch (e: Exception) {}
            }
        }
    }

    fun start() {
        requestToken()
        startIndex = intent.getIntExtra("index", 0)
        // The token request is not awaited, so the main screen can open before login_token is
        // updated.
        handler.postDelayed(mainRunnable, 4000)
    }

    private fun requestToken() {
        val params = mutableMapOf<String, Any>()
        params["appSource"] = "qydcgj"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        // A stored token is sent only when it is non-empty.
        if (!CoreMmkvUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = CoreMmkvUtils.getString("login_token")
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val resp = ApiClient(1).create().registerTourist(params, DeviceUtils.getUniqueDeviceId())
                if (resp.code == 200 && resp.data != null) {
                    // The token is replaced only on code 200 with data; any other outcome keeps
                    // the old token.
                    CoreMmkvUtils.set("login_token", resp.data.token)
                }
            } catch (e: Exception) {}
        }
    }

    private fun openMain(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // If MainActivity is already in the task, the activities above it are cleared; finish then
        // drops the splash so Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending post, including mainRunnable.
        handler.removeCallbacksAndMessages(null)
    }
}
