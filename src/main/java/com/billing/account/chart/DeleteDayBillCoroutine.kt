package com.billing.account.chart

import com.network.api.ApiClient
import com.iitellt.stt.ToastUtils
import com.common.utils.CommonUtils

/**
 * 协程类：删除账单
 */
class DeleteDayBillCoroutine(private val dailyBillId: Long, private val fragment: BillChartFragment) {

    /**
     * Exceptions from the delete request end here and are shown as a toast.
     */
    suspend fun run() {
        try {
            val response = ApiClient(1).create().deleteDailyBill(dailyBillId)
            if (response.code == 200) {
                ToastUtils.show("删除成功")

                // Both flags are reset before requestData so the reload reads them as false.
                fragment.needReload = false
                fragment.forceRefresh = false
                fragment.requestData()
            } else {
                // A login-expiry code goes to logout instead of showing the server
                // message.
                if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
                    fragment.logout()
                } else {
                    ToastUtils.show(response.message)
                }
            }
        } catch (e: Exception) {
            ToastUtils.show(e.toString())
        }
    }
}
