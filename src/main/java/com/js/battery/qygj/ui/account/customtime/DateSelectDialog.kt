/*
 * Shows a dialog of NumberPicker wheels for a year, and optionally a month and a day, and hands
 * the wheel values to a registered listener when the user confirms. initViews builds the year
 * wheel and then calls setMonthVisible, which builds the month and day wheels. updateDayRange
 * sizes the day wheel from the year and month wheels, so it depends on the month wheel already
 * having its 1 to 12 range. The selectedYear, selectedMonth and selectedDay fields hold the date
 * at setup, and every wheel listener compares the wheels against them to show or hide the
 * back-to-current button.
 */
package com.js.battery.qygj.ui.account.customtime

import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.dialog.BaseDialog
import com.js.battery.qygj.R
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

/**
 * showMonth is passed to setMonthVisible from initViews, and isShowDay only sets up the day wheel
 * inside the visible branch of setMonthVisible.
 */
class DateSelectDialog(private val activity: FragmentActivity, private val showMonth: Boolean, val isShowDay: Boolean) : BaseDialog(activity) {
    private var listener: OnDateSelectListener? = null

    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0

    override fun getEnterAnimator(): AnimatorSet? {
        return buildEnterAnimator()
    }

    override fun getExitAnimator(): AnimatorSet? {
        return buildExitAnimator()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_time
    }

    protected fun buildEnterAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    protected fun buildExitAnimator(): Nothing? {
        return null
    }

    override fun initViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val calendar: Calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        findViewById<NumberPicker>(R.id.year).run {
            // The range spans 71 years, and the loop below builds exactly 71 labels, so each label
            // lines up with one value.
            minValue = currentYear - 20
            maxValue = currentYear + 50
            val yearStrings = mutableListOf<String>()
            for (i in (currentYear - 20)..(currentYear + 50)) {
                yearStrings.add("$i" + "年")
            }
            this@DateSelectDialog.findViewById<NumberPicker>(R.id.year).setDisplayedValues(yearStrings.toTypedArray())
            // Because minValue is the current year minus 20, the current year sits at label index
            // 20.
            value = currentYear
            selectedYear = currentYear
            // Month lengths can depend on the year, as February does, so a year change rebuilds
            // the day range before the day wheel is set back to today's day of month.
            setOnValueChangedListener { pickerView, oldVal, newVal ->
                if (isShowDay) {
                    updateDayRange()
                    this@DateSelectDialog.findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                }
                val month = this@DateSelectDialog.findViewById<NumberPicker>(R.id.month)
                // The month wheel counts toward the difference only while it is visible.
                setBackButtonVisible(newVal != selectedYear || (month.visibility == View.VISIBLE && month.value != selectedMonth))
            }
        }
        setMonthVisible(showMonth)

        findViewById<TextView>(R.id.tv_back_current).setOnClickListener {
            findViewById<NumberPicker>(R.id.year).run { value = currentYear }
            // Calendar.MONTH is zero-based, so adding 1 matches the wheel's 1 to 12 range.
            findViewById<NumberPicker>(R.id.month).run { value = calendar.get(Calendar.MONTH) + 1 }
            if (isShowDay){
                // Setting values in code fires no listener, so the day range is rebuilt here.
                updateDayRange()
                findViewById<NumberPicker>(R.id.day).run { value = calendar.get(Calendar.DAY_OF_MONTH) }
            }
            // After the reset every wheel equals its baseline, so the button is hidden directly.
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.onDateSelected(
                findViewById<NumberPicker>(R.id.year).value,
                findViewById<NumberPicker>(R.id.month).value,
                findViewById<NumberPicker>(R.id.day).value
            )
            dismiss()
        }
    }

    fun setMonthVisible(visible: Boolean) {
        if (visible) {
            val calendar = Calendar.getInstance()
            // With the month wheel shown, the cancel button is hidden as well, and the back button
            // starts hidden until a wheel leaves its baseline.
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
            val months = Array(12) { "" }
            for (i in 1..12) {
                months[i - 1] = "$i" + "月"
            }
            findViewById<NumberPicker>(R.id.month).run {
                minValue = 1
                maxValue = 12
                this@DateSelectDialog.findViewById<NumberPicker>(R.id.month).setDisplayedValues(months)
                value = calendar.get(Calendar.MONTH) + 1
                // This is the baseline that the year, month and day listeners compare against.
                selectedMonth = calendar.get(Calendar.MONTH) + 1
                setOnValueChangedListener { pickerView, oldVal, newVal ->
                    if (isShowDay) {
                        updateDayRange()
                        this@DateSelectDialog.findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                    }
                    setBackButtonVisible(newVal != selectedMonth || this@DateSelectDialog.findViewById<NumberPicker>(R.id.year).value != selectedYear)
                }
            }
            if (isShowDay) {
                findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
                // minValue is set first, because updateDayRange only adjusts the maximum and the
                // labels.
                findViewById<NumberPicker>(R.id.day).minValue = 1
                updateDayRange()
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH)

                // The button appears when any of the three wheels differs from its setup value.
                findViewById<NumberPicker>(R.id.day).setOnValueChangedListener { pickerView, oldVal, newVal ->
                    setBackButtonVisible(newVal != selectedDay || findViewById<NumberPicker>(R.id.year).value != selectedYear || findViewById<NumberPicker>(R.id.month).value != selectedMonth)
                }
            }
        } else {
            findViewById<NumberPicker>(R.id.month).visibility = View.GONE
        }
    }

    private fun setBackButtonVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_back_current).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun updateDayRange() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // rolling back from the 1st gives the last day of the selected month
        calendar.roll(Calendar.DAY_OF_MONTH, -1)

        // For example, month 2 is set as Calendar month 1; day 1 then rolls back to 29 in a leap
        // year, which gives labels from 1日 to 29日.
        var maxDays = calendar.get(Calendar.DAY_OF_MONTH)
        // The old labels are dropped before the maximum changes (a longer range over a shorter label
        // list would index past its end), then replaced, so their count matches 1 to maxDays.
        findViewById<NumberPicker>(R.id.day).setDisplayedValues(null)
        findViewById<NumberPicker>(R.id.day).maxValue = maxDays
        findViewById<NumberPicker>(R.id.day).setDisplayedValues(buildDayLabels(maxDays))
    }

    /**
     * The index runs from 0 to maxDays - 1, so the labels read 1 to maxDays.
     */
    private fun buildDayLabels(maxDays: Int) = Array(maxDays) { "${it + 1}日" }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnDateSelectListener(listener: OnDateSelectListener) {
        this.listener = listener
    }

    interface OnDateSelectListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }
}
