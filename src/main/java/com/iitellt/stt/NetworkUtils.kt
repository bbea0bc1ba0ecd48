/*
 * True only when an active network exists and reports itself connected; no active network gives
 * false.
 */
package com.iitellt.stt

import android.content.Context
import android.net.ConnectivityManager
import com.zennevik.gdsjk.MainApplication

object NetworkUtils {

    fun isConnected(): Boolean {
        val cm = MainApplication.appHolder.appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
