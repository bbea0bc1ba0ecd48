/*
 * Sends a feedback request through AuthApi and returns its Result2 unchanged, whether it succeeded
 * or failed.
 */
package com.data.feedback

import com.data.model.FeedbackRequest
import com.data.model.Result2

class FeedbackRepository(
    private val feedbackZHRemoteDataSource: AuthApi
) {

    suspend fun feedback(request: FeedbackRequest): Result2<String> {
        val result = feedbackZHRemoteDataSource.feedback(request)
        if (result is Result2.Success) {
        }
        return result
    }
}
