/*
 * Runs a fixed sequence of battery-saving steps on a timer, then opens BatteryHealthActivity. Each
 * tick on the main thread sets the tv_content status text. It then writes one Android system
 * setting, records an AppPrefs flag, or both. The subscription is kept in timer so onDestroy can
 * stop it. The hardware back key is blocked, so only iv_back can leave early.
 */
package com.app.ui.charging

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.gyf.immersionbar.ImmersionBar
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OptimizeBatteryActivity : BaseActivity() {


    /**
     * Assigned in initData and disposed in onDestroy; onDestroy relies on initData having run,
     * since reading an unassigned lateinit property throws.
     */
    private lateinit var timer: Disposable
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both flags are set to true every time this screen opens, before any step runs.
        CoreMmkvUtils.set("isFirst",true)
        CoreMmkvUtils.set("isFirst1",true)
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        TitleBarHelper.setup(this,rlTop)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "电池检测"

        // Seven ticks, 800 ms apart: one optimization step per tick, then the next page
        timer = Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS).
            observeOn(AndroidSchedulers.mainThread()).doOnNext {
                Log.e("123:","==" + it)
                // it is the tick index 0..6 from intervalRange. The initial delay is 0, so step 0
                // runs at once and step 6 at 6 × 800 = 4800 ms.
                when (it) {
                    0L -> {
                        findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
                        // Value is in milliseconds, so 15000 is a 15-second screen-off timeout.
                        val screenOffTimeout = 15000 //设置的数据
                        // Writing Settings.System requires the write-settings permission to have
                        // been granted to the app.
                        Settings.System.putInt(
                            contentResolver,
                            Settings.System.SCREEN_OFF_TIMEOUT,
                            screenOffTimeout
                        )

                    }
                    1L -> {
                        findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
                        // Manual mode is set first so automatic brightness does not override the
                        // fixed value written next.
                        Settings.System.putInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                        // 63 on the 0–255 brightness scale.
                        Settings.System.putInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS,63)
                        AppPrefs.put("light_level",0)

                    }
                    2L -> {
                        findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"
                        Settings.System
                            .putInt(
                                contentResolver,
                                Settings.System.ACCELEROMETER_ROTATION, 0
                            )
                        AppPrefs.put("screen_rotation",false)
                    }
                    // Steps 3 to 5 only store a false flag in AppPrefs; no system setting is
                    // written for them.
                    3L -> {
                        findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
                        AppPrefs.put("synchro",false)
                    }
                    4L -> {
                        findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
                        AppPrefs.put("shock",false)
                    }
                    5L -> {
                        findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
                        AppPrefs.put("bluetooth",false)
                    }
                    6L -> {
                        // Final tick; intervalRange completes after emitting it.
                        goToNextPage()
                    }
                }
            }.subscribe()
    }

    private fun goToNextPage() {
        // Skips navigation if the user already left through iv_back before the last tick.
        if (isFinishing) return
        // Navigation happens only inside the checkLogin callback, and finish removes this screen
        // from the back stack after the next one starts.
        CommonUtils.checkLogin(this){
            val intent = Intent(this,BatteryHealthActivity::class.java)
            startActivity(intent)
            finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_optimize_battery
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving early through iv_back stops the remaining steps.
        timer.dispose()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consuming the back key lets the step sequence run to the end unless iv_back is tapped.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {

    }


}
