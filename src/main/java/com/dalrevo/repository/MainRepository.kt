package com.dalrevo.repository

import androidx.lifecycle.MutableLiveData
import com.data.bean.StatusInfo
import com.data.feedback.FeedbackDataSourceHolder

class MainRepository(ZHMainRepository: FeedbackDataSourceHolder) : BaseViewModel() {
    private val chargeHistoryAdapter = ZHMainRepository
    /**
     * Holds no value until something sets or posts one.
     */
    val statusData = MutableLiveData<StatusInfo>()

}
