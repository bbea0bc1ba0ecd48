package com.billing.account.chart

import com.network.api.ApiFactory
import com.iitellt.stt.ToastUtils
import com.common.utils.CommonUtils

/**
 * 协程类：删除账单
 */
class DeleteDayBillCoroutine(private val deleteDayBill: Long, private val fragment: BillChartFragment) {

    /**
     * Exceptions from the delete request end here with no message shown.
     */
    suspend fun invokeSuspend() {
        try {
            val response = ApiFactory(1).create().deleteDailyBill(deleteDayBill)
            if (response.code == 200) {
                ToastUtils.show("删除成功")

                // Both flags are reset before requestBillData so the reload reads them as false.
                fragment.needReload = false
                fragment.isForceRefresh = false
                fragment.requestBillData()
            } else {
                // A login-expiry code goes to handleLoginExpired instead of showing the server
                // message.
                if (CommonUtils.isNotLoggedIn(response.code, response.message)) {
                    fragment.handleLoginExpired()
                } else {
                    ToastUtils.show(response.message)
                }
            }
        } catch (e: Exception) {
        }
    }
}
