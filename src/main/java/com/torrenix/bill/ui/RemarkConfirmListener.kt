/*
 * Stores the remark dialog's tag name and remark on the activity and shows them joined, tag first
 * with no separator, in the remark field.
 */
package com.torrenix.bill.ui

import android.widget.TextView
import com.billing.account.chart.AppendBillActivity
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.customtime.RemarkDialog

class RemarkConfirmListener(
    private val activity: AppendBillActivity,
) : RemarkDialog.OnConfirmListener {

    override fun onConfirm(remark: String, tagName: String) {
        activity.setTagName(tagName)
        activity.setRemarks(remark)
        activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
    }
}
