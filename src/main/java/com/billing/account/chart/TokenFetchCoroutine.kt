package com.billing.account.chart

import com.androidx.utilcode.CoreMmkvUtils
import com.login.model.LoginData
import com.network.api.ApiFactory
import com.tools.util.DeviceUtils
import kotlin.jvm.internal.Ref

/**
 * Registers a tourist for this device and stores the returned token. A non-200 code or null data
 * leaves any stored token unchanged.
 */
internal suspend fun fetchToken(map: Ref.ObjectRef<Map<String, Any>>) {
    try {
        val retrofit = ApiFactory(1).create()
        val authResponse = retrofit.registerTourist(map.element, DeviceUtils.getUniqueDeviceId())
        if (authResponse.code == 200 && authResponse.data != null) {
            CoreMmkvUtils.set("login_token", (authResponse.data as LoginData).token)
        }
    } catch (e: Exception) {
        // Failures while fetching the token are ignored
    }
}
