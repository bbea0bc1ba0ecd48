/*
 * Shows battery health details from two LiveData streams of BatteryViewModel. The battery-info
 * observer fills in health, charge count, voltage, temperature and current, and stores the percent
 * in batteryPercent. It then replays the latest charge state, so the charging text picks up the
 * new percent. The charge-state observer draws nothing until batteryPercent has left its starting
 * value of -1, so the two streams can arrive in either order. The view updates live in companion
 * functions that take the activity as a parameter and reach its private fields.
 */
package com.app.ui.charging

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.iitellt.stt.AppPrefs
import com.iitellt.stt.TitleBarHelper
import com.js.battery.qygj.R
import com.dalrevo.repository.BatteryViewModel
import com.batterystatus.model.BatteryInfo
import com.batterystatus.model.ChargeState
import kotlin.math.abs

class BatteryHealthActivity : BaseActivity() {

    private var isCharging = false
    /**
     * The value -1 means no battery info has arrived yet. Both companion functions depend on this:
     * updateBatteryInfo treats any real percent as a change, and updateChargeState returns early
     * while the value is still -1.
     */
    private var batteryPercent = -1

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_battery_healthy
    }

    override fun initView() {
    }

    override fun initData(bundle: Bundle?) {
        TitleBarHelper.setup(this, findViewById(R.id.rl_top))
        TitleBarHelper.setup(this)
        val batteryViewModel = ViewModelProviders.of(this).get(
            BatteryViewModel::class.java
        )
        batteryViewModel.getChargeState().observe(this, Observer { chargeState ->
            updateChargeState(this, chargeState)
        })
        batteryViewModel.batteryInfo.observe(this, Observer { batteryInfo ->
            updateBatteryInfo(this, batteryInfo)
            // A charge state that arrived before any battery info returned early at the -1 guard.
            // Running it again here draws it with the percent just stored.
            batteryViewModel.chargeState.value?.let { updateChargeState(this, it) }
        })
        val adContainer: FrameLayout = findViewById(R.id.fl_a_conta)
        CommonUtils.showBanner(this, adContainer)
        val ivBack: ImageView = findViewById(R.id.iv_back)

        ivBack.setOnClickListener { onBackClick(this, it) }
    }

    companion object {

        private fun updateBatteryInfo(batteryHealthActivity: BatteryHealthActivity, batteryInfo: BatteryInfo) {
            // The whole block runs only when the percent changes. If health, voltage or
            // temperature change while the percent stays the same, the old text remains.
            if (batteryHealthActivity.batteryPercent != batteryInfo.percent) {
                batteryHealthActivity.batteryPercent = batteryInfo.percent
                // Only GOOD and COLD get their own labels; every other value, including unknown ones,
                // shows the last label.
                if (batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_health).setText("优秀")
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_healthy_state).setText("优秀")
                } else if (batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_health).setText("良好")
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_healthy_state).setText("良好")
                } else {
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_health).setText("较差")
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_healthy_state).setText("较差")
                }
                // The charge count comes from the "open_power_charging_count" preference and is
                // shown with a unit suffix.
                batteryHealthActivity.findViewById<TextView>(R.id.tv_charging_count).setText(
                    AppPrefs.getInt(
                        "open_power_charging_count"
                    ).toString() + "次"
                )
                batteryHealthActivity.findViewById<TextView>(R.id.tv_voltage).setText(batteryInfo.batteryVoltage)
                batteryHealthActivity.findViewById<TextView>(R.id.tv_temp).setText(batteryInfo.batteryTem.toString() + "°C")
                // The cast is nullable, but the code below dereferences the result with !!.
                val batteryManager: BatteryManager? =
                    batteryHealthActivity.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    batteryHealthActivity.findViewById<TextView>(R.id.tv_electricity)
                        .setText(
                            (abs(batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000)).toString() + "mA"
                        )
                }
            }
        }

        private fun updateChargeState(
            batteryHealthActivity: BatteryHealthActivity,
            chargeState: ChargeState
        ) {
            // Shows the last percent stored by updateBatteryInfo; nothing until battery info
            // arrives. The battery observer redraws this text when the percent changes.
            if (batteryHealthActivity.batteryPercent == -1) return
            // isConnected alone picks between the charging and discharging texts, and the result
            // is also stored in isCharging.
            batteryHealthActivity.isCharging = chargeState.isConnected()
            if (batteryHealthActivity.isCharging) {
                batteryHealthActivity.findViewById<TextView>(R.id.tv_percent).setText("正在充电：" + batteryHealthActivity.batteryPercent + "%")
                batteryHealthActivity.findViewById<TextView>(R.id.tv_charging_way).setText("充电中")
            } else {
                batteryHealthActivity.findViewById<TextView>(R.id.tv_percent).setText("正在放电：" + batteryHealthActivity.batteryPercent + "%")
                batteryHealthActivity.findViewById<TextView>(R.id.tv_charging_way).setText("放电中")
            }
        }

        private fun onBackClick(activity: BatteryHealthActivity, view: View) {
            activity.finish()
        }
    }
}
