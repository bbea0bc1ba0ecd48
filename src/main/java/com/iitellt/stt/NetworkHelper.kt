package com.iitellt.stt

import android.content.Context
import android.net.ConnectivityManager
import com.zennevik.gdsjk.MainApplication

object NetworkHelper {

    /** The active network's type name ("WIFI", "MOBILE", ...), or "NONE" without a connection. */
    fun getNetworkType(): String {
        val cm = MainApplication.appHolder.appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return if (info != null && info.isConnected) info.typeName else "NONE"
    }
}
