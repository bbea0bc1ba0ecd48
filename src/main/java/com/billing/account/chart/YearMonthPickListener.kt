/*
 * Takes a date picked in the date select dialog and stores its year and month on the fragment,
 * ignoring the day. It then labels tv_time to suit the statistics mode and reloads all data.
 */
package com.billing.account.chart

import android.widget.TextView
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.customtime.DateSelectDialog

class YearMonthPickListener(private val fragment: BillChartFragment) : DateSelectDialog.OnDateSelectListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        fragment.year = year
        fragment.month = month

        // Only mode 2 shows the month in the label; every other mode shows just the year.
        if (fragment.statisticsMode == 2) { // 月度统计
            fragment.requireView().findViewById<TextView>(R.id.tv_time).setText("${fragment.year}年${fragment.month}月")
        }else{ // 年度统计
            fragment.requireView().findViewById<TextView>(R.id.tv_time).setText("${fragment.year}年")
        }
        fragment.reloadAll()
    }
}
