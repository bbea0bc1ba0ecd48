/*
 * Checks that disagreeing in the consent dialog, which setup already shows, closes the dialog and
 * the splash, starts no other screen and leaves AgreementPrefs not agreed.
 */
package com.js.battery.qygj.ui.splash

import android.view.View
import com.cynolin.util.AgreementPrefs
import com.js.battery.qygj.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.concurrent.TimeUnit

class SplashConsentTest : AppTest() {

    @Test
    fun refusingConsentFinishesSplashAndOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_disagree).performClick()
        // Five seconds of looper time pass, so even a start scheduled with a delay would be caught
        // by the null check below.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

        assertTrue(splash.isFinishing)
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(AgreementPrefs.isAgreed())
    }
}
