/*
 * bind() replaces the view's click listener with one that calls the callback.
 */
package com.iitellt.stt

import android.view.View

object ClickBinder {

    interface ClickCallback {
        fun onClick()
    }

    fun bind(view: View, callback: ClickCallback) {
        view.setOnClickListener { callback.onClick() }
    }
}
