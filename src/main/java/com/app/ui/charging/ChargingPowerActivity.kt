/*
 * Shows the live battery level during charging: a percent label, a wave gauge, a level icon and an
 * estimated time to full. Every battery reading is passed to ChargeRecords.save with the current
 * time. Each time the screen opens, it increments an open counter in AppPrefs. The screen closes
 * with result code 401 when the back icon is tapped, when back is pressed, or when the charge
 * state reports the charger as disconnected, so it only stays open while charging.
 */
package com.app.ui.charging

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.iitellt.stt.AppPrefs
import com.core.helper.ChargeRecords
import com.js.battery.qygj.R
import com.widget.view.WaveProgressView
import com.dalrevo.repository.BatteryViewModel
import com.iitellt.stt.TitleBarHelper
import com.cynolin.util.WifiInfoHelper
import kotlin.math.abs

class ChargingPowerActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.zh_activity_charging_power

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult(401, Intent())
            finish()
        }
        TitleBarHelper.setup(this@ChargingPowerActivity, findViewById(
            R.id.rl_battery
        ))

        AppPrefs.put("open_power_charging_count", AppPrefs.getInt("open_power_charging_count") + 1)

        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        viewModel.getChargeState()
            .observe(this) { state ->
            if (!state.isConnected) {
                setResult(401, Intent())
                finish()
            }
        }

        viewModel.getBatteryInfo()
            .observe(this) { info ->
            val p = info.percent
            findViewById<TextView>(R.id.tv_electricity).text = "$p%"
            findViewById<WaveProgressView>(R.id.main_wp).value = p.toFloat()
            findViewById<WaveProgressView>(R.id.main_wp).maxValue = 100f

            // Each level range selects one icon. Values above 95 use the fullest icon; a negative
            // value matches no branch, so the icon is left unchanged.
            when {
                p in 0..4 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
                p in 5..20 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
                p in 21..50 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
                p in 51..95 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
                p > 95 -> findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
            }

            if (p != 100) {
                // The estimate allows 10 minutes per missing percent. Example: p 70 gives 30 * 10
                // / 60 = 5.0 hours, which prints as "5小时0分钟".
                val time = (100 - p) * 10.0f / 60
                val spannableString = SpannableString(formatDuration(time, 0))
                // The unit characters are shrunk to 14dp (dip = true) so the numbers keep the
                // TextView's own size; each span ends one character after its second character.
                spannableString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    spannableString.indexOf("小"),
                    spannableString.indexOf("时") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    spannableString.indexOf("分"),
                    spannableString.indexOf("钟") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_available_time).text = spannableString
                findViewById<TextView>(R.id.tv_available_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tip).text = "充电预估"
            } else {
                findViewById<TextView>(R.id.tv_available_time).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tip).text = "已充满"
            }

            // A record is saved on every emission, including repeats of the same percent.
            ChargeRecords.save(System.currentTimeMillis(), p)
        }
    }

    /**
     * Works like the history screen's formatter. When source is 1 it also logs the raw hours
     * through WifiInfoHelper; this screen only passes 0.
     */
    private fun formatDuration(durationInHours: Float, source: Int): String {
        val hours = durationInHours.toInt()
        val minutes = ((durationInHours - hours) * 60).toInt()

        if (source == 1) {
            WifiInfoHelper.getInstance().log(durationInHours)
        }

        return "${abs(hours)}小时${abs(minutes)}分钟"
    }

    /**
     * The result is set before finishing so the caller receives 401; super.onBackPressed still
     * runs afterwards.
     */
    override fun onBackPressed() {
        setResult(401, Intent())
        finish()
        super.onBackPressed()
    }
}
