/*
 * Wraps three backend calls, sending an SMS code, logging in by phone and submitting feedback, as
 * suspend functions that return Result2. Each public method hands its private request function to
 * safeApiCall. Each private function builds an ApiService from ApiClient(1), calls one endpoint
 * and turns a response code of 200 into Success with the response data. Any other code becomes
 * Error holding an IOException built from the response message.
 */
package com.data.feedback

import com.common.util.safeApiCall
import com.network.api.ApiClient
import com.network.api.ApiService
import com.data.model.FeedbackRequest
import com.data.model.LoginData
import com.data.model.Result2
import java.io.IOException

class AuthApi {
    suspend fun login(map: MutableMap<String, Any>, phone: String, code: String): Result2<LoginData> {
        return safeApiCall { requestLogin(map, phone, code) }
    }

    suspend fun getSMS(headers: MutableMap<String, Any>, phone: String, from: String): Result2<*> {
        return safeApiCall { requestSMS(headers, phone, from) }
    }

    suspend fun feedback(feedbackRequest: FeedbackRequest): Result2<String> {
        return safeApiCall { requestFeedback(feedbackRequest) }
    }


    private suspend fun requestFeedback(feedbackRequest: FeedbackRequest): Result2<String> {
        // A new service is created on every request; no client or service is kept between calls.
        val service: ApiService = ApiClient(1).create()
        val response = service.addFeedback(feedbackRequest)

        // Only a code of exactly 200 counts as success, so a code such as 201 still produces
        // Error.
        return if (response.code == 200) {
            Result2.Success(response.data)
        } else {
            Result2.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    private suspend fun requestSMS(
        headers: MutableMap<String, Any>,
        phone: String,
        from: String
    ): Result2<*> {
        val service: ApiService = ApiClient(1).create()
        val response = service.sendAuthSms(headers, phone, from)

        return if (response.code == 200) {
            Result2.Success(response.data)
        } else {
            Result2.Error(IOException(response.message.toString()))
        }
    }

    private suspend fun requestLogin(
        headers: MutableMap<String, Any>,
        phone: String,
        code: String
    ): Result2<LoginData> {
        val service: ApiService = ApiClient(1).create()
        // Argument order differs from sendAuthSms: the headers map is passed last here.
        val response = service.loginByPhone(phone, code, headers)

        return if (response.code == 200) {
            Result2.Success(response.data)
        } else {
            Result2.Error(IOException(response.message.toString()))
        }
    }

}
