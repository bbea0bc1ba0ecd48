/*
 * Uploads the locally stored bills in one batch request and reports the outcome with toasts. On
 * code 200 it empties the local bill list and makes the fragment load fresh data; a logged-out
 * result logs the user out.
 */
package com.billing.account.chart

import com.network.api.ApiClient
import com.common.utils.CommonUtils
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.ui.account.bean.YDAllLocalBillCommitBean
import kotlinx.coroutines.CoroutineScope

internal class LocalBillCommitTask(
    private val bean: YDAllLocalBillCommitBean,
    private val fragment: BillChartFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val result = ApiClient(1).create().batchCreateBills(bean)
            // Only code 200 counts as success; CommonUtils decides from the code and message
            // whether the session has ended.
            if (result.code == 200) {
                ToastUtils.show("本地数据上传成功")
                // The local list is cleared only after the server accepts the batch, so a failed
                // upload can be retried with the same bills.
                BillRepository.setBillInfoList(ArrayList())
                fragment.needReload = false
                fragment.forceRefresh = false
                fragment.requestData()
            } else if (CommonUtils.isNotLoggedIn(result.code, result.message)) {
                fragment.logout()
            } else {
                ToastUtils.show(result.message)
            }
        } catch (e: Exception) {
            // The local bills stay in place, as on any other failure.
            ToastUtils.show(e.toString())
        }
    }
}
