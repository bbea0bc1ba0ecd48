/*
 * Fetches the "version_message_info" config once, in a coroutine started from init, and publishes
 * it through statusData. Observers get a value only when the request returns code 200 with
 * non-null data. Otherwise statusData keeps no value.
 */
package com.dalrevo.repository

import androidx.lifecycle.MutableLiveData
import com.common.util.ChannelUtils
import com.data.bean.StatusInfo
import com.data.feedback.FeedbackDataSourceHolder
import com.data.model.ConfigInfoRequest
import com.network.api.ApiClient
import com.zennevik.gdsjk.MainApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainRepository(holder: FeedbackDataSourceHolder) : BaseViewModel() {
    private val dataSourceHolder = holder
    /**
     * The version config ("version_message_info"), loaded once when the view model is created.
     */
    val statusData = MutableLiveData<StatusInfo>()

    init {
        launch {
            val request = ConfigInfoRequest()
            request.appSource = "qydcgj"
            request.channelName = ChannelUtils.getChannel(MainApplication.appHolder.appContext)
            request.configKey = "version_message_info"
            val response = withContext(Dispatchers.IO) {
                // runCatching turns network or parsing exceptions into null, so a failed request
                // leaves statusData unset instead of ending the coroutine with an error.
                runCatching { ApiClient(1).create().getConfigList(request) }.getOrNull()
            }
            if (response?.code == 200 && response.data != null) statusData.value = response.data
        }
    }

}
