/*
 * Leads the user to OptimizeBatteryActivity after two gates: CommonUtils.checkLogin, then the
 * system permission to modify settings. Tapping tv_jiance runs checkLogin, which hands its
 * callback to checkWriteSettings. If the permission is already held, checkWriteSettings runs the
 * callback at once. If the user refused earlier, it only shows a toast; otherwise it shows a
 * dialog that can open the system write-settings screen. The callback is kept in pendingCallback,
 * so onActivityResult can run it when request 999 returns with the permission granted.
 */
package com.app.ui.charging

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.zennevik.gdsjk.MainApplication
import com.app.dialog.SimplePermissionDialog
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R

class BatteryLifeWarnActivity : BaseActivity() {

    private var pendingCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_battery_life_warn
    }

    override fun initView() {
    }

    override fun initData(bundle: Bundle?) {
        // These two flags are set to true every time this screen initializes.
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)
        TitleBarHelper.setup(this, findViewById(R.id.rl_top))
        TitleBarHelper.setup(this)

        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { onBackClick(this, it) }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_jiance), object : ClickBinder.ClickCallback {
            override fun onClick() {
                CommonUtils.checkLogin(this@BatteryLifeWarnActivity) {
                    checkWriteSettings {
                        startActivity(Intent(this@BatteryLifeWarnActivity, OptimizeBatteryActivity::class.java))
                        finish()
                    }
                }
            }
        })
    }

    private fun checkWriteSettings(callback: (() -> Unit)?) {
        // The callback is saved before any check because the settings screen returns later,
        // through onActivityResult, which reads pendingCallback.
        pendingCallback = callback
        val context = MainApplication.appHolder.appContext
        // Settings.System.canWrite exists from API 23.
        if (Settings.System.canWrite(context)) {
            callback?.invoke()
            return
        }

        // Once "isRefuse" is true, the dialog is never offered again from here, and this class
        // never clears the flag. Only the toast remains.
        if (AppPrefs.getBoolean("isRefuse")) {
            ToastUtils.show("请到设置-应用-权限管理中开启修改系统设置权限")
            return
        }

        // 显示权限弹窗
        val dialog = SimplePermissionDialog(this)
        dialog.setListener(object : SimplePermissionDialog.Callback {
            override fun onSure() {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    data = Uri.parse("package:${packageName}")
                }
                // Request code 999 must match the check in onActivityResult, or the saved callback
                // never runs.
                startActivityForResult(intent, 999)
            }

            override fun onCancel() {
                // Cancelling sets "isRefuse", which blocks the dialog on every later tap.
                AppPrefs.put("isRefuse", true)
            }
        })
        dialog.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            // This checks the permission directly and ignores resultCode. The saved callback runs
            // only if the permission is actually granted; otherwise a toast is shown.
            if (Settings.System.canWrite(MainApplication.appHolder.appContext)) {
                pendingCallback?.invoke()
            } else {
                ToastUtils.show("此功能需要开启权限才可使用")
            }
        }
    }

    companion object {
        private fun onBackClick(activity: BatteryLifeWarnActivity, view: View) {
            activity.finish()
        }
    }
}
