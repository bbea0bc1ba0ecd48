/*
 * The fallback id is created on the first call without ANDROID_ID, then reused on later calls as
 * long as the stored value stays non-empty.
 */
package com.iitellt.stt

import android.provider.Settings
import com.zennevik.gdsjk.MainApplication
import java.util.UUID

object DeviceUtils {

    // ANDROID_ID where the system has one, else a random id kept in the app's store.
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(
            MainApplication.appHolder.appContext.contentResolver, Settings.Secure.ANDROID_ID
        )
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!androidId.isNullOrEmpty()) return androidId
        var id = AppPrefs.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            AppPrefs.put("device_id", id)
        }
        return id
    }
}
