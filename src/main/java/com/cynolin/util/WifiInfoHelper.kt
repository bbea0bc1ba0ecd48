/*
 * One shared instance via getInstance(); ssid and getTemperature() query the system on each call
 * through the application context, speed is held only in memory, and the switch lives in AppPrefs
 * under wifi_switch.
 */
package com.cynolin.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.util.Log
import com.iitellt.stt.AppPrefs
import com.zennevik.gdsjk.MainApplication

// Device facts the screens show: Wi-Fi name, the last measured speed, the phone's temperature, and
// the app's connection switch.
class WifiInfoHelper private constructor() {

    // The last measured download speed.
    var speed: Float = 0f

    val ssid: String
        get() {
            val wifi = MainApplication.appHolder.appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Strips the quotes the system puts around a readable SSID; no connection info gives
            // an empty string.
            return wifi.connectionInfo?.ssid?.removeSurrounding("\"") ?: ""
        }

    fun isEnabled(): Boolean = AppPrefs.getBoolean(SWITCH_KEY)

    fun setEnabled(enabled: Boolean) = AppPrefs.put(SWITCH_KEY, enabled)

    // Battery temperature in degrees Celsius.
    fun getTemperature(): Float {
        val battery = MainApplication.appHolder.appContext
            .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The sticky battery broadcast reports tenths of a degree, so 312 becomes 31.2; no
        // broadcast gives 0.
        return (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
    }

    fun log(value: Float) {
        Log.d("WifiInfoHelper", value.toString())
    }

    companion object {
        private const val SWITCH_KEY = "wifi_switch"

        private val instance = WifiInfoHelper()

        fun getInstance(): WifiInfoHelper = instance
    }
}
