/*
 * Shows a picked date in the form's time field and stores it on the activity as the bill date.
 */
package com.torrenix.bill.ui

import android.widget.TextView
import com.billing.account.chart.AppendBillActivity
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.customtime.DateSelectDialog

class DateSelectListener(
    private val activity: AppendBillActivity,
) : DateSelectDialog.OnDateSelectListener {

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // Values below 10 get a leading zero, so month 3 and day 7 become 03 and 07, while 12
        // stays 12.
        activity.findViewById<TextView>(R.id.tv_time).text =
            "${year}年${if (month < 10) "0$month" else month}月${if (day < 10) "0$day" else day}日"
        activity.setBillDate(
            "${year}-${if (month < 10) "0$month" else month}-${if (day < 10) "0$day" else day}"
        )
    }
}
