/*
 * Looks at the active network only; every connectivity type besides Wi-Fi, mobile and Ethernet,
 * such as Bluetooth or VPN, maps to OTHER.
 */
package com.iitellt.stt

import android.content.Context
import android.net.ConnectivityManager
import com.zennevik.gdsjk.MainApplication

object NetworkHelper {

    /** The active network's type: "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" without a connection. */
    fun getNetworkType(): String {
        val cm = MainApplication.appHolder.appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // A network that exists but is not connected, for example one still connecting, also gives
        // NONE.
        if (info == null || !info.isConnected) return "NONE"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> "MOBILE"
            ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
