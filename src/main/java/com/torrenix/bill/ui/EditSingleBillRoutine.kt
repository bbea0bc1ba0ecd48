/*
 * Sends an edited bill to the server from a coroutine and applies the reply to the activity,
 * hiding its loading indicator on every path. A type of 2 hands the bill back and closes the
 * screen; other types reset the form.
 */
package com.torrenix.bill.ui

import android.widget.ImageView
import android.widget.TextView
import com.billing.account.chart.AppendBillActivity
import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDSingleBillBean
import com.common.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class EditSingleBillRoutine(
    private val bean: YDSingleBillBean,
    private val activity: AppendBillActivity,
    private val type: Int,
) {
    suspend fun run() {
        try {
            val response = ApiClient(1).create().updateBill(bean)
            activity.hideLoading()

            if (response.code == 200) {
                ToastUtils.show("修改成功")
                // Type 2 puts the updated bean on the activity's own intent under singleBillBean
                // and returns it with result code 100, so the screen that opened this one can read
                // the changed bill.
                if (type == 2) {
                    activity.intent.putExtra("singleBillBean", bean)
                    activity.setResult(100, activity.intent)
                    activity.finish()
                    return
                }

                // 清空表单
                activity.findViewById<TextView>(R.id.tv_remark).text = ""
                // The date goes back to today, both shown and stored, in yyyy-MM-dd form.
                val cal = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                activity.findViewById<TextView>(R.id.tv_time).text = sdf.format(cal.time)
                activity.setBillDate(sdf.format(cal.time))

                // The first bill label becomes the selection again; an empty label list would
                // throw here and end in the catch block as a toast.
                activity.findViewById<ImageView>(R.id.iv_bill_label)
                    .setImageResource(activity.getBillLabels()[0].billIconSelect)
                activity.findViewById<TextView>(R.id.tv_bill_name)
                    .text = activity.getBillLabels()[0].billName
                activity.findViewById<TextView>(R.id.tv_bill_amount).text = "0"

            } else {
                // A not-logged-in reply, judged from both code and message, logs out and returns
                // without a toast.
                if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
                    activity.logout();return
                }
                ToastUtils.show(response.message)
            }
        } catch (e: Exception) {
            activity.hideLoading()
            ToastUtils.show(e.toString())
        }
    }
}
