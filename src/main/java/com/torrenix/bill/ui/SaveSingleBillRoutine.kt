/*
 * Saves a new bill from a coroutine and applies the reply to the activity, hiding its loading
 * indicator on every path. On success it posts an event; then a type of 2 closes the screen and
 * other types reset the form.
 */
package com.torrenix.bill.ui

import android.widget.ImageView
import android.widget.TextView
import com.billing.account.chart.AppendBillActivity
import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.js.battery.qygj.ui.account.bean.YDSingleBillBean
import com.common.utils.CommonUtils
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar

class SaveSingleBillRoutine(
    private val bean: YDSingleBillBean,
    private val activity: AppendBillActivity,
    private val type: Int,
) {

    suspend fun run() {
        try {
            val response = ApiClient(1).create()
                .saveBill(bean)
            activity.hideLoading()

            if (response.code == 200) {
                // The YDFromLoginMsg with 100 is posted before the type check, so subscribers hear
                // of the save even when the screen closes.
                EventBus.getDefault().post(YDFromLoginMsg(100))
                if (type == 2) {
                    activity.finish()
                    return
                }

                // 清空表单
                activity.setDailyBillId(-1)
                activity.findViewById<TextView>(R.id.tv_remark).text = ""
                activity.setDailyBillId(-1)
                activity.setRemarks("")
                activity.setTagName("")

                val cal = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                activity.findViewById<TextView>(R.id.tv_time).text = sdf.format(cal.time)
                activity.setBillDate(sdf.format(cal.time))

                activity.findViewById<ImageView>(R.id.iv_bill_label)
                    .setImageResource(activity.getBillLabels()[0].billIconSelect)
                activity.findViewById<TextView>(R.id.tv_bill_name)
                    .text = activity.getBillLabels()[0].billName
                activity.findViewById<TextView>(R.id.tv_bill_amount).text = "0"

            } else {
                // A not-logged-in reply, judged from code and message, logs out and returns
                // without showing the server message.
                if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
                    activity.logout();return
                }
                ToastUtils.show(response.message)
            }
        } catch (e: Exception) {
            // Request failures, and any exception from the form reset above, still hide loading
            // and show the exception text.
            activity.hideLoading()
            ToastUtils.show(e.toString())
        }
    }
}
