/*
 * Sends a delete request for one bill, then uses the response code to refresh the chart data after
 * success, log out when unauthenticated, or show the server message.
 */
package com.billing.account.chart

import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.common.utils.CommonUtils

// 🌟 挂起扩展：删除账单
suspend fun BillChartFragment.deleteBillCoroutine(billId: Long) {
    val response = try {
        ApiClient(1).create().deleteBill(billId)
    } catch (e: Exception) {
        // A failed request is shown to the user and changes nothing.
        ToastUtils.show(e.toString())
        return
    }

    // Errors thrown while handling the response are shown as a toast instead of escaping the
    // coroutine.
    try {
        if (response.code == 200) {
            ToastUtils.show("删除成功")
            // Both flags are cleared before requestData() reads them.
            needReload = false
            forceRefresh = false
            requestData()
        } else if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
            logout()
        } else {
            ToastUtils.show(response.message)
        }
    } catch (e: Exception) {
        ToastUtils.show(e.toString())
    }
}
