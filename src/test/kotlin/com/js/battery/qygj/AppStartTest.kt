/*
 * Runs the app's launch path under Robolectric with native graphics and saves what each screen
 * draws as a PNG. The launcher intent must target SplashActivity; the splash is built from it and
 * its privacy dialog is agreed to. After the main looper idles, the splash's next started intent
 * must target MainActivity, which is built from that same intent and must show the home tab
 * selected. save draws a view into a bitmap of the view's own size, so it captures content only
 * once the view has been laid out.
 */
package com.js.battery.qygj

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.js.battery.qygj.ui.splash.SplashActivity
import com.talmevex.asjahjeiuti.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.io.File

/**
 * The start command (README): the app starts from its launcher against the stand-in server, the user
 * agrees on the splash, MainActivity shows the home tab, and each screen shown is saved as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    /**
     * The screens.dir system property picks the folder, else target/screens under the working
     * directory; mkdirs leaves an existing folder as it is.
     */
    private val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }

    private fun save(view: View, name: String) {
        // coerceAtLeast(1) keeps createBitmap from rejecting a zero-sized view: a 0×0 view gives
        // an empty 1×1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; a file with the same name is
        // overwritten.
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun startsFromLauncherAndReachesMainAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        save(splash.window.decorView, "1-splash")
        val dialog = ShadowDialog.getLatestDialog()
        save(dialog.window!!.decorView, "2-privacy-dialog")
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        // Four seconds of main looper time let work posted with a delay run before the started
        // intent is read.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { main.supportFragmentManager.fragments.any { it.isVisible } }
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
        save(main.window.decorView, "3-main-home")
    }
}
