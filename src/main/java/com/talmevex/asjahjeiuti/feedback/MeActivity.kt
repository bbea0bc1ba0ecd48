/*
 * Builds the settings and account screen: version label, a switch for WifiInfoHelper, an update
 * check against a remote config entry, links to agreement pages and the About and Feedback
 * screens, account unregistration, agreement revocation, and login or logout. Most row taps hand
 * their action to navigateToLogin as a lambda, so whatever that helper decides governs whether the
 * action runs. The unregister and revoke flows share exitHandler and exitRunnable, which call
 * exitApp 3000 ms after confirmation. Login state is rendered by refreshLoginState, which runs
 * when the screen opens, after logout, and when PhoneLoginActivity returns result 200 for request
 * 100.
 */
package com.talmevex.asjahjeiuti.feedback

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.androidx.utilcode.CoreAppActivityUtil
import com.androidx.utilcode.CoreMmkvUtils
import com.app.dialog.RevokeAgreementDialog
import com.app.dialog.UnregisterDialog
import com.app.dialog.UpdateDialog
import com.common.utils.isLoggedIn
import com.common.utils.CommonUtils
import com.common.utils.maskPhoneNumber
import com.common.utils.CommonUtils.navigateToLogin
import com.common.utils.setSafeClickListener
import com.cynolin.util.AgreementPrefs
import com.cynolin.util.WifiInfoHelper
import com.google.gson.Gson
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.billing.account.chart.BillRepository
import com.talmevex.asjahjeiuti.login.PhoneLoginActivity
import com.app.feature.web.WebPageLauncher
import com.network.api.ApiClient
import com.remote.bean.ConfigRequest
import com.remote.bean.VersionInfo
import com.tools.helper.AppInfo
import com.common.util.ChannelUtils
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.tools.helper.VersionChecker
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MeActivity : BaseActivity() {

    /**
     * Second-step dialog (type 1), built on first use in showConfirmUnregisterDialog and reused
     * afterwards.
     */
    private var confirmUnregisterDialog: UnregisterDialog? = null
    /**
     * First-step dialog (type 0), built on the first unregister tap and reused afterwards.
     */
    private var unregisterDialog: UnregisterDialog? = null
    /**
     * Bound to the main looper; exitApp and onDestroy both clear all its callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on the first revoke tap and reused; its listener is replaced on each tap.
     */
    private var deleteUserDialog: RevokeAgreementDialog? = null

    /**
     * Replaced by a new UpdateDialog each time a check finds a newer version.
     */
    private var updateDialog: UpdateDialog? = null

    /**
     * Holds only the latest update check; a new tap overwrites the reference, so onDestroy cancels
     * only that one.
     */
    private var updateJob: Job? = null

    override fun getLayoutId(): Int = R.layout.zh_activity_me

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper. Both the revoke
     * and unregister confirmations post exitRunnable here.
     */
    private var exitHandler = Handler()
    /**
     * Captures this activity, so exitApp clears this instance's handlers when the delay ends.
     */
    private val exitRunnable = Runnable { exitApp(this) }

    override fun initView() {
        //初始化top
        TitleBarHelper.setup(this,findViewById<RelativeLayout>(R.id.rl_top))

        //设置版本号
        findViewById<TextView>(R.id.tv_version).text = "V " + AppInfo.versionName()

        //设置开关状态
        findViewById<ImageButton>(R.id.iv_check).isSelected = WifiInfoHelper.getInstance().isEnabled()

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The new state is flipped on the button first and then read back, so the saved flag
        // always matches what is shown: selected true becomes false, then setEnabled(false).
        findViewById<ImageButton>(R.id.iv_check).setSafeClickListener{
            navigateToLogin(this) {
                findViewById<ImageButton>(R.id.iv_check).isSelected = !findViewById<ImageButton>(R.id.iv_check).isSelected
                //设置app是否开启连接开关
                WifiInfoHelper.getInstance().setEnabled(findViewById<ImageButton>(R.id.iv_check).isSelected)
            }
        }

        // The rl_protect row is always hidden on this screen; the banner is loaded into
        // fl_a_container.
        findViewById<RelativeLayout>(R.id.rl_protect).visibility = View.GONE
        CommonUtils.showBanner(this, findViewById<FrameLayout>(R.id.fl_a_container))

        //更新
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_update1), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    MobclickAgent.onEvent(this@MeActivity, "jcgx")
                    // These three fields choose the config entry: the fixed app source, the
                    // build's channel, and the "version_message_info" key.
                    val bean = ConfigRequest()
                    bean.appSource = "qydcgj"
                    bean.channelName = ChannelUtils.getChannel(this@MeActivity)
                    bean.configKey = "version_message_info"
                    // Runs on the main dispatcher so the toast and dialog can touch views. The Job
                    // is kept in updateJob, which onDestroy cancels.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val response = ApiClient(1).create().getConfigList(bean)
                            // Each of these cases shows the same "already latest" toast as a real
                            // up-to-date check: a non-200 code, null data, an empty configValue or a
                            // status other than 1. A failed request or config says the check failed.
                            if (response.code == 200 && response.data != null
                                && !response.data.configValue.isNullOrEmpty()
                            ) {
                                val data = response.data
                                // configValue holds a JSON string. A malformed value throws here
                                // and ends in the catch's "检查更新失败" toast.
                                val versionInfo = Gson().fromJson(data.configValue, VersionInfo::class.java)
                                if (data.status == 1) {
                                    // With status 1 but no versionId, the check ends with no toast
                                    // and no dialog.
                                    if (versionInfo?.versionId != null) {
                                        // When VersionChecker.isNewer returns true for the
                                        // installed versionName against the server's versionId,
                                        // the dialog opens; otherwise the up-to-date toast shows.
                                        if (VersionChecker.isNewer(AppInfo.versionName(), versionInfo.versionId!!)) {
                                            // Each `!!` throws when its field is missing from the
                                            // JSON. The catch below then says the check failed.
                                            updateDialog = UpdateDialog(
                                                this@MeActivity,
                                                versionInfo.versionId!!,
                                                versionInfo.versionBody!!,
                                                versionInfo.downloadUrl!!,
                                                versionInfo.mustUpdate!!
                                            )
                                            updateDialog!!.show()
                                        } else {
                                            ToastUtils.show("您已是最新版本")
                                        }
                                    }
                                } else {
                                    ToastUtils.show("您已是最新版本")
                                }
                            } else {
                                ToastUtils.show("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            // Cancellation is swallowed without a toast, so leaving the screen
                            // mid-check stays silent.
                            if (e !is CancellationException) ToastUtils.show("检查更新失败")
                        }
                    }
                }
            }
        })

        //邀请
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_invite1), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    MobclickAgent.onEvent(this@MeActivity, "xhys")
                    // This row logs "xhys" and then opens the "user_agreement" page.
                    WebPageLauncher.open(this@MeActivity, "user_agreement", "用户协议")
                }
            }
        })

        //关于
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_gywm), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    MobclickAgent.onEvent(this@MeActivity,"gywm")
                    // Anko's startActivity builds the Intent for AboutActivity with no extras.
                    startActivity<AboutActivity>()
                }
            }
        })

        //意见反馈
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_yjfk), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    MobclickAgent.onEvent(this@MeActivity,"yjfk")
                    startActivity<FeedbackActivity>()
                }
            }
        })

        //隐私政策
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_ys), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    MobclickAgent.onEvent(this@MeActivity,"ysxy")
                    WebPageLauncher.open(this@MeActivity, "privacy_agreement", "隐私政策")
                }
            }
        })

        //账户注销
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_account_unregist), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    if (unregisterDialog == null) {
                        unregisterDialog = UnregisterDialog(this@MeActivity, 0)
                    }

                    // The dialog instance is reused across taps, but the listener is set again on
                    // every tap. Dialog type 0 leads on to showConfirmUnregisterDialog, which opens a
                    // second dialog of type 1.
                    unregisterDialog!!.setOnUnregisterListener(object : UnregisterDialog.OnUnregisterListener {
                        override fun onUnregister() {
                            showConfirmUnregisterDialog()
                        }
                    })

                    // show() runs on every tap, on the same instance.
                    unregisterDialog!!.show()
                }
            }
        })

        //第三方SDK列表
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_sdk), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    WebPageLauncher.open(this@MeActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        //收集个人信息明示清单
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_detailed), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    WebPageLauncher.open(this@MeActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        //撤回授权
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickBinder.ClickCallback {
            override fun onClick() {
                navigateToLogin(this@MeActivity) {
                    if (deleteUserDialog == null) {
                        deleteUserDialog = RevokeAgreementDialog(this@MeActivity)
                    }

                    // Confirming here shows the toast and schedules exitApp in 3000 ms. The dialog
                    // is not required to close the app itself.
                    deleteUserDialog!!.setOnRevokeListener(object : RevokeAgreementDialog.OnRevokeListener {
                        override fun onRevoke() {
                            Toast.makeText(this@MeActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // Confirming twice within 3 s posts two runnables. The first to run
                            // clears exitHandler in exitApp, which drops the second before it
                            // runs.
                            exitHandler.postDelayed(exitRunnable, 3000)
                        }
                    })

                    deleteUserDialog!!.show()
                }
            }
        })

        // Called before the logout and avatar bindings, so labels match the stored state as soon
        // as the screen opens.
        refreshLoginState()
        ClickBinder.bind(findViewById<TextView>(R.id.tv_logout), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Logout clears the same login keys and bill labels as exitApp but keeps the
                // agreement flag and the Wi-Fi switch, and stays on this screen.
                CoreMmkvUtils.set("is_login", false)
                CoreMmkvUtils.set("login_token", "")
                CoreMmkvUtils.set("login_phone", "")
                BillRepository.clearBillLabels()
                refreshLoginState()
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_login), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // The avatar starts login only while logged out. Request code 100 is matched in
                // onActivityResult.
                if (!isLoggedIn()) {
                    val intent = Intent(this@MeActivity, PhoneLoginActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        })
    }

    /**
     * When logged in, the logout button is shown and the stored phone is masked into tv_phone. An
     * empty stored phone leaves tv_phone's text as it was. When logged out, YDFromLoginMsg(-1) is
     * posted on the default EventBus on every call, including the first render, and the login
     * prompt is shown.
     */
    private fun refreshLoginState() {
        if (isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).visibility=View.VISIBLE
            if (CoreMmkvUtils.getString("login_phone").isNullOrEmpty()) {

            } else {
                findViewById<TextView>(R.id.tv_phone).text=
                    maskPhoneNumber(CoreMmkvUtils.getString("login_phone"))
            }
        } else {
            EventBus.getDefault().post(YDFromLoginMsg(-1))
            findViewById<TextView>(R.id.tv_phone).text="点击头像登录"
            findViewById<TextView>(R.id.tv_logout).visibility=View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only resultCode 200 triggers a refresh. Other results, including RESULT_OK (-1), leave
        // the labels unchanged.
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginState()
        }
    }

    /**
     * Called from the type-0 dialog's listener. It follows the same lazy-build and listener-reset
     * pattern as the first step.
     */
    fun showConfirmUnregisterDialog() {
        if (confirmUnregisterDialog == null) {
            confirmUnregisterDialog = UnregisterDialog(this, 1)
        }

        confirmUnregisterDialog!!.setOnUnregisterListener(object : UnregisterDialog.OnUnregisterListener {
            override fun onUnregister() {
                Toast.makeText(this@MeActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Same 3000 ms delayed exit as revocation, through the shared exitHandler and
                // exitRunnable.
                exitHandler.postDelayed(exitRunnable, 3000)
            }
        })

        confirmUnregisterDialog!!.show()
    }

    /**
     * 执行退出：清数据 + 关闭全部页面
     */
    private fun exitApp(activity: MeActivity) {
        // 停止所有后台任务
        activity.exitHandler.removeCallbacksAndMessages(null)
        // Pending callbacks on both handlers are cleared first, so no queued exit or task runs
        // after cleanup starts.
        activity.mainHandler.removeCallbacksAndMessages(null)

        // 关闭开关、清数据
        WifiInfoHelper.getInstance().setEnabled(false)
        // Unlike logout, exit also clears the agreement flag and turns the Wi-Fi switch off.
        AgreementPrefs.setAgreed(false)
        CoreMmkvUtils.set("login_token", "")
        CoreMmkvUtils.set("is_login", false)
        CoreMmkvUtils.set("login_phone", "")
        BillRepository.clearBillLabels()

        // Popping the activities comes last, after every preference has been written.
        CoreAppActivityUtil.getInstance().popAllActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler and a pending update check are cleared here.
        mainHandler.removeCallbacksAndMessages(null)
        // Cancelling makes the running check throw CancellationException, which its catch ignores.
        // Pending exitHandler posts are not cleared here, so a scheduled exit still runs after
        // this activity is destroyed.
        updateJob?.cancel()
    }
}
