/*
 * Fetches spending statistics for the given query map and copies onto the fragment the total, the
 * average, the count of nonzero categories, and the daily, type and tag lists. Nearly every
 * outcome then calls fragment.requestInStats so that loading continues, and failures also show a
 * toast. The one exception is a not-logged-in response, which logs out instead.
 */
package com.billing.account.chart

import android.widget.TextView
import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDBillChartBean
import com.common.utils.CommonUtils

/**
 * 请求支出统计数据的协程类
 */
class RequestOutDataCoroutine(private val map: Map<String, Any>, private val fragment: BillChartFragment) {

    suspend fun run() {
        try {
            val response = ApiClient(1).create().getBillStatistics(map)
            try {
                if (response.code == 200) {
                    // Reset before counting so a reload does not add to the previous load's count.
                    fragment.outTypeCount = 0
                    val data = response.data as YDBillChartBean
                    fragment.requireView().findViewById<TextView>(R.id.tv_amount_out).setText(data.totalAmount)
                    fragment.outAverageAmount = data.averageAmount

                    data.typeStatisticsList?.let {
                        if (it.size > 0) {
                            // 统计金额不为0的分类数量
                            for (i in 0 until it.size) {
                                // Compares text, so only an exact "0" is skipped; for example,
                                // amounts "0", "12.5" and "3" give a count of 2.
                                if (!it[i].totalAmount.equals("0")) {
                                    fragment.outTypeCount++
                                }
                            }
                        }
                    }

                    // A null daily list makes !! throw here, after the count, total and average
                    // are already written; the inner catch still calls requestInStats.
                    fragment.outDailyStats = data.statisticsDataList!!
                    fragment.outTypeStats = data.typeStatisticsList
                    fragment.outTagStats = data.tagStatisticsList
                    // requestInStats runs on every outcome except an expired login.
                    fragment.requestInStats()
                } else {
                    if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
                        fragment.logout()
                    } else {
                        fragment.requestInStats()
                        ToastUtils.show(response.message)
                    }
                }
            } catch (e: Exception) {
                fragment.requestInStats()
                ToastUtils.show(e.toString())
            }
        } catch (e: Exception) {
            // The outer catch covers a failed request, before any fragment field has changed.
            fragment.requestInStats()
            ToastUtils.show(e.toString())
        }
    }
}
