/*
 * A modal dialog where the user picks a start and an end date for a custom time range, using year,
 * month and day NumberPickers. Whichever of the start and end labels is selected receives the
 * picked date, through updateSelectedTime, as zero-padded yyyy-MM-dd text, and startTime and
 * endTime hold those strings between events. Changing the year or month first rebuilds the day
 * range, then writes the date. On confirm, the range must run forwards and span at most 12 whole
 * months before the OnConfirmListener gets both strings and the dialog closes.
 */
package com.js.battery.qygj.ui.account.customtime

import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.dialog.BaseDialog
import com.iitellt.stt.TimeUtils
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CustomTimeDialog(val activity: FragmentActivity) : BaseDialog(activity) {
    /**
     * Holds the same text as the start label; the confirm handler later parses it as yyyy-MM-dd.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var clickListener: OnConfirmListener? = null
    override fun getLayoutId(): Int = R.layout.dialog_select_custom_time

    override fun getWidthRatio(): Float = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun initViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Starting with the start label selected makes the first picker change go to startTime.
        findViewById<TextView>(R.id.tv_start_time).isSelected=true

        startTime=TimeUtils.formatDate(TimeUtils.getDefaultStart())
        endTime=TimeUtils.formatDate(TimeUtils.getDefaultEnd())
        findViewById<TextView>(R.id.tv_start_time).text=startTime.toString()
        findViewById<TextView>(R.id.tv_end_time).text=endTime.toString()

        //年
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        findViewById<NumberPicker>(R.id.year).apply {
            // Allows 20 years back and 100 years ahead. In 2025 that gives 2005..2125, which is
            // 121 labels, where label index i stands for year minValue + i.
            minValue = year - 20
            maxValue = year + 100
            val yearDisplay = ArrayList<String>()
            for (i in minValue..maxValue) {
                yearDisplay.add("${i}年")
            }
            displayedValues = yearDisplay.toTypedArray()
            value = year
            // After a year change, the day picker is reset to today's day of the month, not kept
            // at the previous pick.
            setOnValueChangedListener { _, _, _ ->
                refreshDayRange()
                this@CustomTimeDialog.findViewById<NumberPicker>(R.id.day)
                    .value = calendar.get(Calendar.DAY_OF_MONTH)
                updateSelectedTime()
            }
        }
        //月
        findViewById<NumberPicker>(R.id.month).apply {
                visibility = View.VISIBLE
                val monthDisplay = Array(12) { "" }
                for (i in 1..12) {
                    monthDisplay[i - 1] = "${i}月"
                }
                minValue = 1
                maxValue = 12
                displayedValues = monthDisplay
                // Calendar.MONTH counts from zero, while this picker runs 1..12, hence the +1.
                value = calendar.get(Calendar.MONTH)+1
                setOnValueChangedListener { _, _, _ ->
                    refreshDayRange()
                    this@CustomTimeDialog.findViewById<NumberPicker>(R.id.day)
                        .value = calendar.get(Calendar.DAY_OF_MONTH)
                    updateSelectedTime()
                }
            }

        //日
        findViewById<NumberPicker>(R.id.day).apply {
            visibility = View.VISIBLE
            minValue = 1
            // Sets maxValue before the initial value is assigned, so the value falls inside the
            // current month's length.
            refreshDayRange()
            value = calendar.get(Calendar.DAY_OF_MONTH)
            setOnValueChangedListener { _, _, _ -> updateSelectedTime() }
        }
        //开始时间
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            findViewById<TextView>(R.id.tv_start_time).isSelected=true
            findViewById<TextView>(R.id.tv_end_time).isSelected=false

            findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(R.color.colorAccent))
            findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.shape_coloraccent_ring_20)

            findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.shape_999999_ring_20)
        }
       //  结束时间
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {


            findViewById<TextView>(R.id.tv_end_time).isSelected=true
            findViewById<TextView>(R.id.tv_start_time).isSelected=false

            findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(R.color.colorAccent))
            findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.shape_coloraccent_ring_20)

            findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.shape_999999_ring_20)
        }
      //点击确定
      findViewById<TextView>(R.id.tv_confirm).setOnClickListener {


          // With no listener set, confirm does nothing and the dialog stays open.
          if (clickListener != null) {
              // Removing the dashes turns a fixed-width date into a sortable number. For example,
              // 2024-03-05 becomes 20240305, so plain integer comparison orders the dates.
              val start = startTime.toString().trim().replace("-", "").toInt()
              val end = endTime.toString().trim().replace("-", "").toInt()


              if (start < end) {
                  val sdf =   SimpleDateFormat("yyyy-MM-dd")
                  val d1 = sdf.parse(startTime.toString().trim()) //定义起始日期
                  val d2 = sdf.parse(endTime.toString().trim()) //定义结束日期
                  val month = monthsBetween(d1,d2)
                  // A span of exactly 12 whole months is still accepted.
                  if(month<=12) {
                      clickListener?.onConfirm(startTime.toString(), endTime.toString())
                      dismiss()
                  }else{
                      ToastUtils.show("请选择间隔小于12个月时间")
                  }
              } else {
                  ToastUtils.show("结束时间应大于开始时间")
              }
          }
      }
    }
    /**
     * Counts whole calendar months from d1 to d2. For 2024-01-31 to 2025-01-30 it computes 1*12 +
     * 0 = 12, then drops to 11 because day 30 comes before day 31.
     */
    private fun monthsBetween(d1:Date, d2:Date):Int{
        val calendar1 = Calendar.getInstance()
        calendar1.setTime(d1)
        val calendar2 = Calendar.getInstance()
        calendar2.setTime(d2)

        val year1 = calendar1.get(Calendar.YEAR)
        val month1 = calendar1.get(Calendar.MONTH)
        val day1 = calendar1.get(Calendar.DAY_OF_MONTH)

        val year2 = calendar2.get(Calendar.YEAR)
        val month2 = calendar2.get(Calendar.MONTH)
        val day2 = calendar2.get(Calendar.DAY_OF_MONTH)

        var month = (year2 - year1) * 12 + (month2 - month1)
        if (day2 < day1) {
            month--
        }
        return month
    }

    private fun updateSelectedTime() {
        val year = findViewById<NumberPicker>(R.id.year).value
        val month = findViewById<NumberPicker>(R.id.month).value
        val day = findViewById<NumberPicker>(R.id.day).value
        if (findViewById<TextView>(R.id.tv_start_time).isSelected) {
            startTime =
                "$year-${if (month < 10) "0$month" else month}-${if (day < 10) "0$day" else day}"
            findViewById<TextView>(R.id.tv_start_time).text = startTime
        } else if (findViewById<TextView>(R.id.tv_end_time).isSelected) {
            endTime =
                "$year-${if (month < 10) "0$month" else month}-${if (day < 10) "0$day" else day}"
            findViewById<TextView>(R.id.tv_end_time).text = endTime
        }
    }

    /**
     * Sets the day picker's maximum to the length of the month chosen in the year and month
     * pickers.
     */
    private fun refreshDayRange() {
        val calendar = Calendar.getInstance()
        calendar.set(
            Calendar.YEAR,
            findViewById<NumberPicker>(R.id.year).value
        )
        calendar.set(
            Calendar.MONTH,
            findViewById<NumberPicker>(R.id.month).value - 1
        )
        // Starting at day 1 and rolling back by one wraps to the last day of the same month
        // without changing the month. February 2024 gives 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.roll(Calendar.DAY_OF_MONTH, -1)

        val maxDays = calendar.get(Calendar.DAY_OF_MONTH)
        // The labels are cleared before maxValue changes, and new labels that match the new range
        // are assigned afterwards.
        findViewById<NumberPicker>(R.id.day).displayedValues = null
        findViewById<NumberPicker>(R.id.day).maxValue = maxDays
        findViewById<NumberPicker>(R.id.day).displayedValues =
            buildDayLabels(maxDays)
    }

    private fun buildDayLabels(days: Int): Array<String> {
        // Builds one label per day from 1 to days, matching the picker's 1-based values.
        return Array(days) { index -> "${index + 1}日" }
    }

    fun setClickListener(clickListener: OnConfirmListener) {
        this.clickListener = clickListener
    }

    interface OnConfirmListener {
        fun onConfirm(startTime:String,endTime:String)
    }
    /**
     * Sets the range that the labels show and that confirm validates and returns.
     */
    fun setCustomTime(startTime:String,endTime:String){
        this.startTime=startTime
        this.endTime=endTime
        findViewById<TextView>(R.id.tv_start_time).text=startTime
        findViewById<TextView>(R.id.tv_end_time).text=endTime
    }
}
