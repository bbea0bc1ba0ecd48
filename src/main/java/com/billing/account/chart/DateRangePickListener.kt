/*
 * Handles confirmation of the custom time dialog by storing the chosen start and end strings on
 * the fragment, showing them joined by a hyphen in tv_time, and then reloading all data.
 */
package com.billing.account.chart

import android.widget.TextView
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.customtime.CustomTimeDialog

class DateRangePickListener(private val fragment: BillChartFragment) : CustomTimeDialog.OnConfirmListener {
    override fun onConfirm(startTime: String, endTime: String) {

        fragment.startDate = startTime
        fragment.endDate = endTime
        fragment.requireView().findViewById<TextView>(R.id.tv_time).setText("${fragment.startDate}-${fragment.endDate}")
        fragment.reloadAll()
    }
}
