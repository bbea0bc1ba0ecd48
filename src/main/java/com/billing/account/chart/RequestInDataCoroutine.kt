/*
 * Fetches income statistics for the query map and stores them on the fragment: total, average,
 * count of non-zero categories, balance, and the daily, type and tag lists. The charts are drawn
 * from the list billType picks, so with billType 2 the expense lists already held are used. The
 * balance is read back from tv_amount_in and tv_amount_out, so the expense figure must already be
 * shown. A non-200 code logs out or toasts the server message.
 */
package com.billing.account.chart

import android.widget.TextView
import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.ui.account.bean.YDBillChartBean
import com.common.utils.CommonUtils
import java.math.BigDecimal

// 🌟 挂起扩展：请求图表统计数据
suspend fun BillChartFragment.requestInData(map: Map<String, Any>) {
    try {
        val response = ApiClient(1).create().getBillStatistics(map)

        if (response.code == 200) {
            // Reset before counting so a repeated request does not add to the previous total.
            inTypeCount = 0
            // Unchecked cast: data of another type throws ClassCastException, which the catch
            // below turns into a toast.
            val data = response.data as YDBillChartBean

            // 收入总额
            requireView().findViewById<TextView>(com.js.battery.qygj.R.id.tv_amount_in).text = data.totalAmount

            inAverageAmount = data.averageAmount

            // 计算有效分类数
            data.typeStatisticsList?.let { list ->
                if (list.isNotEmpty()) {
                    // For example, amounts "120", "0" and "35" give an inTypeCount of 2.
                    for (i in list.indices) {
                        val amount = list[i]
                        // Exact string match: an amount sent as "0.00" still counts as a category.
                        if (!amount.totalAmount.equals("0", ignoreCase = false)) {
                            inTypeCount++
                        }
                    }
                }
            }

            // 结余
            val income = BigDecimal(
                requireView().findViewById<TextView>(com.js.battery.qygj.R.id.tv_amount_in).text.toString()
            )
            // Non-numeric or empty text makes BigDecimal throw; the catch below then shows the
            // exception and skips the charts.
            val expenses = BigDecimal(
                requireView().findViewById<TextView>(com.js.battery.qygj.R.id.tv_amount_out).text.toString()
            )
            // Exact subtraction, shown as plain digits: 100.50 minus 20.25 gives "80.25".
            requireView().findViewById<TextView>(com.js.battery.qygj.R.id.tv_balance)
                .text = income.subtract(expenses).toPlainString()

            // 每日统计
            inDailyStats = data.statisticsDataList
            // billType 2 selects expense stats; any other value selects income.
            val dailyStats = if (billType == 2) outDailyStats else inDailyStats
            // The !! throws when the chosen list is null; the catch then shows a toast and the
            // later steps are skipped.
            setupLineChart(dailyStats!!)

            // 类型统计
            inTypeStats = data.typeStatisticsList
            val typeStats = if (billType == 2) outTypeStats else inTypeStats
            setupPieChart(typeStats!!)

            // 标签统计
            inTagStats = data.tagStatisticsList
            refreshTypeList()

        } else if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
            logout()
        } else {
            ToastUtils.show(response.message)
        }
    } catch (e: Exception) {
        // toString() gives the exception's class name followed by its message.
        ToastUtils.show(e.toString())
    }
}
