/*
 * Registers a tourist session for this device and stores the returned token under "login_token"
 * only on a 200 reply with data; otherwise nothing is stored.
 */
package com.billing.account.chart

import com.androidx.utilcode.CoreMmkvUtils
import com.data.model.LoginData
import com.network.api.ApiClient
import com.iitellt.stt.DeviceUtils

internal suspend fun fetchToken(map: Map<String, Any>) {
    try {
        val authResponse = ApiClient(1).create().registerTourist(map, DeviceUtils.getUniqueDeviceId())
        if (authResponse.code == 200 && authResponse.data != null) {
            // If data is not a LoginData, the cast throws and the exception is swallowed.
            CoreMmkvUtils.set("login_token", (authResponse.data as LoginData).token)
        }
    } catch (e: Exception) {
        // Failures while fetching the token are ignored
    }
}
