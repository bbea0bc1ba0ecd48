/*
 * submitFeedback() runs the repository call on the IO dispatcher inside the view model's scope and
 * writes the outcome, back on the main thread, to the LiveData that feedbackResult() exposes.
 */
package com.dalrevo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.data.feedback.FeedbackRepository
import com.data.model.FeedbackRequest
import com.data.model.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Submits feedback and publishes the server's answer, or the error message, as one String. */
class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {

    private val result = MutableLiveData<String>()

    fun feedbackResult(): LiveData<String> = result

    fun submitFeedback(request: FeedbackRequest) = launch {
        // Success publishes the data; Error publishes the exception's message, which can be null.
        when (val res = withContext(Dispatchers.IO) { repository.feedback(request) }) {
            is Result2.Success -> result.value = res.data
            is Result2.Error -> result.value = res.exception.message
        }
    }
}
