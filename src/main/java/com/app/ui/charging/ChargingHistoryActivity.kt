/*
 * Shows the battery percent, a time estimate and a calendar grid of the current month, with a
 * banner ad below. Two LiveData streams from BatteryViewModel feed the estimate. The charge-state
 * observer stores the connected flag and writes tv_time. The battery-info observer stores a
 * changed percent, updates the text and progress bar, then replays the latest charge state through
 * that same observer so the estimate follows the percent. The calendar list is built once in
 * initData and handed to ChargeHistoryAdapter.
 */
package com.app.ui.charging

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.core.helper.ChargeRecords
import com.js.battery.qygj.R
import com.widget.view.BatteryProgressBar
import com.dalrevo.repository.BatteryViewModel
import com.batterystatus.model.ChargeState
import com.iitellt.stt.TitleBarHelper
import com.valnolor.adapter.ChargeHistoryAdapter
import com.common.utils.CommonUtils

import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class ChargingHistoryActivity : BaseActivity() {

    /**
     * percent stays -1 until the first battery info arrives; no estimate is shown before then,
     * and each new percent redraws the estimate for the current charge state.
     */
    override fun getLayoutId(): Int = R.layout.zh_activity_charging_history

    override fun initView() {
    }

    /**
     * Holds the last percent from battery info; the estimate observer reads it and returns early
     * while it is still -1.
     */
    private var percent = -1
    private var connected = false
    override fun initData(savedInstanceState: Bundle?) {
        CoreMmkvUtils.set("isFirst", true)
        CoreMmkvUtils.set("isFirst1", true)
        TitleBarHelper.setup(this@ChargingHistoryActivity, findViewById(
            R.id.rl_top
        ))
        TitleBarHelper.setup(this)
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        val showEstimate = Observer<ChargeState> { state ->
            // 根据当前充电状态更新预测文本
            connected = state.isConnected
               // tv_time is recomputed when the charge state emits and when the percent changes.
               if (percent == -1) return@Observer
               // While connected the estimate is time to full, otherwise time left; both branches
               // allow 10 minutes per percent and show the full text at 100.
               if (connected){
                    if (percent ==100){
                        findViewById<TextView>(R.id.tv_time).text = "已充满"
                    }else{
                        // Example: percent 85 gives 15 * 10 / 60 = 2.5 hours, which prints as
                        // "2小时30分钟".
                        val time =(100-percent)*10.0f/60
                        findViewById<TextView>(R.id.tv_time).text ="预计需要${formatDuration(time)}充满"
                    }
               }else{
                   if (percent ==100){
                       findViewById<TextView>(R.id.tv_time).text = "已充满"
                   }else{
                       // Example: percent 30 gives 300 / 60 = 5.0 hours, which prints as "5小时0分钟".
                       val time =percent*10.0f/60
                       findViewById<TextView>(R.id.tv_time).text ="预计可用${formatDuration(time)}"
                   }
               }
        }
        viewModel.getChargeState().observe(this, showEstimate)

        viewModel.getBatteryInfo()
            .observe(this) { info ->
            val p = info.percent
            // Views and the estimate are refreshed only when the percent actually changes, so
            // repeated emissions of the same value do nothing.
            if (percent != p) {
                percent = p
                findViewById<TextView>(R.id.tv_percent).text = "$percent%"
                findViewById<BatteryProgressBar>(R.id.battery3).progress = percent
                // The estimate is redrawn with the last charge state; if no state has been emitted
                // yet, value is null and nothing is drawn.
                viewModel.getChargeState().value?.let(showEstimate::onChanged)
            }
        }

        val adContainer = findViewById<FrameLayout>(R.id.fl_a_conta)
        CommonUtils.showBanner(
            this,
            adContainer
        )

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }

        // ----------------- 日历部分 -----------------
        val recyclerView = findViewById<RecyclerView>(R.id.recycle_view)
        // Seven columns make one row per week.
        recyclerView.layoutManager = GridLayoutManager(this, 7)
        val adapter = ChargeHistoryAdapter()
        recyclerView.adapter = adapter

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // Calendar.MONTH is zero-based, so 1 is added to print the usual month number.
        findViewById<TextView>(R.id.tv_month).text = "${(calendar.get(Calendar.MONTH) + 1)}月健康充电${ChargeRecords.getDays().size}天"

        val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // The calendar is moved to day 1 so that DAY_OF_WEEK gives the weekday the month starts
        // on; Sunday is 1.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        val firstWeek = calendar.get(Calendar.DAY_OF_WEEK)

        val monthDays = ArrayList<Int>()
        // iterate to firstWeek-1 adding -1 placeholders
        val lastIndex = firstWeek - 1
        var index = 0
        // The loop adds firstWeek - 1 placeholders because index 0 is skipped. Example: a month
        // starting on Wednesday (4) gets three -1 cells before day 1.
        while (index <= lastIndex) {
            if (index > 0) monthDays.add(-1)
            index++
        }

        for (i in 1..maxDays) {
            monthDays.add(i)
        }

        adapter.setList(monthDays)
    }

    /**
     * Hours are truncated, and the fraction is turned into whole minutes; for example 2.5 becomes
     * 2 hours and 30 minutes.
     */
    private fun formatDuration(durationInHours: Float): String {
        val hours = durationInHours.toInt()
        val minutes = ((durationInHours - hours) * 60).toInt()
        return "${abs(hours)}小时${abs(minutes)}分钟"
    }
}
