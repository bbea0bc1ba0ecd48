/*
 * Both forward straight to ImmersionBar; the second one's settings take effect only when init()
 * runs, which happens at once.
 */
package com.iitellt.stt

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object TitleBarHelper {

    // Pushes the screen's own title bar below the status bar.
    fun setup(activity: Activity, titleBar: View) {
        ImmersionBar.setTitleBar(activity, titleBar)
    }

    // Transparent status bar with dark or light icons.
    fun setup(activity: Activity, darkFont: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).init()
    }
}
