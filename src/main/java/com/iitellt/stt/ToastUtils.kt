/*
 * Shows a short toast with the application context from any thread: directly when already on the
 * main thread, otherwise by posting to the main looper.
 */
package com.iitellt.stt

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zennevik.gdsjk.MainApplication

object ToastUtils {

    fun show(msg: String?) {
        val context = MainApplication.appHolder.appContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
