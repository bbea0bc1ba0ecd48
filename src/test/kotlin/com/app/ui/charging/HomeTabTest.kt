/*
 * Checks the battery home tab of MainActivity: the percent, time estimate, icon band and storage
 * figures it shows, and the charging screen it opens when power is connected. It also covers the
 * power-saving modes that write system settings, the timed safety check and the update prompt.
 * Each test sets device state through Device first, then builds the activity with home(), which
 * idles so the first broadcasts and Rx work have landed before views are read. Later battery()
 * calls update the same views in place, so one activity serves a whole sequence of readings.
 */
package com.app.ui.charging

import android.content.Intent
import android.os.BatteryManager
import android.location.LocationManager
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.dialog.UpdateDialog
import com.app.ui.charging.Device.awayWhile
import com.app.ui.charging.Device.battery
import com.app.ui.charging.Device.idleFor
import com.app.ui.charging.Device.tap
import com.app.ui.charging.Device.text
import com.iitellt.stt.AppPrefs
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.MainActivity
import com.widget.view.WaveProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** The battery home tab of MainActivity and what starts from it. */
class HomeTabTest : AppTest() {
    /**
     * AC is the plugged source whenever a test needs the device charging; 0 in Device.battery
     * means unplugged.
     */
    private val ac = BatteryManager.BATTERY_PLUGGED_AC

    /**
     * Builds MainActivity through create, start and resume, then idles once; it returns the decor
     * view so ids can be found across the whole window.
     */
    private fun home(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        return main to main.window.decorView
    }

    /**
     * Reads the resource id the battery icon drawable was created from, which is what the band
     * assertions compare against.
     */
    private fun icon(view: View) = shadowOf(view.findViewById<ImageView>(R.id.iv_electricity).drawable).createdFromResId

    /**
     * Unplugged, the estimate works out to ten minutes per percent: 45 gives 450 minutes, shown as
     * 7 hours 30 minutes. Plugged, it counts the missing percent: 70 leaves 30, so 300 minutes, or
     * 5 hours. At 100 while plugged, the estimate is replaced by the full text.
     */
    @Test
    fun showsPercentEstimateAndStorage() {
        // 64 GiB in 4 KiB blocks, 16 GiB of them available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304)
        battery(45)
        val (_, v) = home()
        assertEquals("45", v.text(R.id.tv_electricity_top))
        assertEquals("7小时30分钟", v.text(R.id.tv_time))
        assertEquals(R.mipmap.ic_battery_two, icon(v))
        assertEquals("75%", v.text(R.id.tv_space_percent))
        assertEquals(75, v.findViewById<ProgressBar>(R.id.tv_space_percent_progress).progress)
        assertEquals("25%", v.text(R.id.tv_memory_percent))

        // The same views update in place: a new sticky broadcast moves the estimate and the icon
        // band without rebuilding the screen.
        battery(70, ac)
        assertEquals("5小时0分钟", v.text(R.id.tv_time))
        assertEquals(R.mipmap.ic_battery_three, icon(v))
        battery(100, ac)
        assertEquals("已充满", v.text(R.id.tv_time))
        assertEquals(R.mipmap.ic_battery_four, icon(v))
    }

    /**
     * 512 MiB of 8 GiB is 6.25 percent and the free part is 93.75 percent; the screen rounds them
     * to 6 and 94, so a used part under a gigabyte still shows as a nonzero share.
     */
    @Test
    fun storagePercentWhenTheUsedPartIsUnderAGigabyte() {
        // 8 GiB in 4 KiB blocks, 7.5 GiB of them available: 512 MiB used
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 1966080, 1966080)
        val (_, v) = home()
        assertEquals("6%", v.text(R.id.tv_space_percent))
        assertEquals("94%", v.text(R.id.tv_memory_percent))
    }

    /**
     * The level changes only while the activity is stopped, so the estimate must come from the
     * state read on return: 60 percent unplugged is 600 minutes, or 10 hours.
     */
    @Test
    fun theEstimateFollowsAPercentThatChangedWhileAway() {
        battery(45)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Device.idle()
        main.awayWhile { battery(60) }
        assertEquals("10小时0分钟", main.get().window.decorView.text(R.id.tv_time))
    }

    /**
     * Each pair sits at the edge of a band: 0 to 4, 5 to 35, 36 to 50, 51 to 95 and 96 up each map
     * to their own icon. The failure message is the percent.
     */
    @Test
    fun iconBandsOfTheHomeTab() {
        battery(4)
        val (_, v) = home()
        for ((percent, icon) in listOf(4 to R.mipmap.ic_battery, 5 to R.mipmap.ic_battery_one, 35 to R.mipmap.ic_battery_one,
            36 to R.mipmap.ic_battery_two, 50 to R.mipmap.ic_battery_two, 51 to R.mipmap.ic_battery_three,
            95 to R.mipmap.ic_battery_three, 96 to R.mipmap.ic_battery_four)) {
            battery(percent)
            assertEquals("$percent%", icon, icon(v))
        }
    }

    /**
     * The first plugged broadcast the tab sees starts nothing. Only after an unplug does the next
     * plugged one start ChargingPowerActivity, which the test then builds from that intent.
     */
    @Test
    fun pluggingInOpensTheChargingScreenAfterTheFirstConnection() {
        battery(60)
        val (main, _) = home()
        battery(60, ac) // the first connection seen only arms the screen
        assertNull(shadowOf(main).nextStartedActivity)
        battery(60)
        battery(70, ac)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChargingPowerActivity::class.java.name, intent.component!!.className)

        // The recorded intent is built into its own activity, because a start is only recorded in
        // the test, not run.
        val power = Robolectric.buildActivity(ChargingPowerActivity::class.java, intent).setup().get()
        Device.idle()
        val v = power.window.decorView
        assertEquals("70%", v.text(R.id.tv_electricity))
        assertEquals(70f, v.findViewById<WaveProgressView>(R.id.main_wp).value)
        assertEquals("5小时0分钟", v.text(R.id.tv_available_time))
        assertEquals("充电预估", v.text(R.id.tv_tip))
        assertEquals(1, AppPrefs.getInt("open_power_charging_count"))
        battery(100, ac)
        assertEquals("已充满", v.text(R.id.tv_tip))
        assertEquals(View.GONE, v.findViewById<View>(R.id.tv_available_time).visibility)

        battery(100) // unplugged
        assertTrue(power.isFinishing)
        assertEquals(401, shadowOf(power).resultCode)
    }

    /**
     * Mode 4 asks through a dialog, then writes brightness 63 and turns auto-rotation off; both
     * writes need the write-settings grant given first. GPS is enabled beforehand, and turning
     * location off is handed to the system location screen, opened for a result.
     */
    @Test
    fun powerSavingModesWriteTheSettingsAndShowTheStoredMode() {
        Device.canWrite(true)
        shadowOf(Device.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        battery(50)
        val (main, v) = home()
        v.tap(R.id.ll_mode4)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("睡眠模式", dialog.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        Device.idle()
        val resolver = main.contentResolver
        assertEquals(63, android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(4, AppPrefs.getInt("mode_type"))
        assertTrue(v.findViewById<View>(R.id.image_mode4).isSelected)
        // location is left to the user on the system screen
        val location = shadowOf(main).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.intent.action)
        shadowOf(main).receiveResult(location.intent, android.app.Activity.RESULT_CANCELED, null)

        // Mode 1 opens the optimize result page and is applied when it returns
        v.tap(R.id.ll_mode1)
        // Mode 1 is applied only when the optimize page returns, and even a cancelled result
        // applies it; the earlier mode 4 selection is cleared.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(OptimizeFinishActivity::class.java.name, started.intent.component!!.className)
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null)
        Device.idle()
        assertEquals(1, AppPrefs.getInt("mode_type"))
        assertTrue(v.findViewById<View>(R.id.image_mode1).isSelected)
        assertFalse(v.findViewById<View>(R.id.image_mode4).isSelected)
    }

    /**
     * Each row takes two seconds on the shared clocks: after 2 s row 1 is marked, after 4 s row 2,
     * and after 6 s row 3, when the button offers to run again. A tap during the run only shows a
     * toast and leaves the timing unchanged.
     */
    @Test
    fun safetyCheckMarksTheRowsOnItsClock() {
        battery(50)
        val (_, v) = home()
        v.tap(R.id.tv_start)
        assertEquals("检测中", v.text(R.id.tv_start))
        repeat(2) { idleFor(1000) }
        assertEquals("安全", v.text(R.id.tv_progress_name_1))
        assertEquals("待检查", v.text(R.id.tv_progress_name_2))
        v.tap(R.id.tv_start) // a tap during the run only says so
        assertEquals("正在检测中...", ShadowToast.getTextOfLatestToast())
        repeat(2) { idleFor(1000) }
        assertEquals("安全", v.text(R.id.tv_progress_name_2))
        assertEquals("待检查", v.text(R.id.tv_progress_name_3))
        repeat(2) { idleFor(1000) }
        assertEquals("安全", v.text(R.id.tv_progress_name_3))
        assertEquals("再次检测", v.text(R.id.tv_start))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.iv_progress_complate_3).visibility)
    }

    /**
     * The check is started, its view is replaced and put on the back stack, and seven seconds
     * pass, longer than a full six-second run. After popping back, a tap on the recreated view
     * shows the running label again.
     */
    @Test
    fun aSafetyCheckLeftOnTheBackStackStopsWithItsView() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val check = SafeSpeedFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, check).commitNow()
        Device.idle()
        check.requireView().tap(R.id.tv_start)
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        Device.idle()
        repeat(7) { idleFor(1000) }
        host.supportFragmentManager.popBackStackImmediate()
        Device.idle()
        check.requireView().tap(R.id.tv_start)
        assertEquals("检测中", check.requireView().text(R.id.tv_start))
    }

    /**
     * The latest version comes from a system property, cleared in finally so other tests in the
     * same JVM do not see it. Tapping update opens a view intent whose data ends with the
     * versioned apk name.
     */
    @Test
    fun aNewerVersionOnTheServerShowsTheUpdatePrompt() {
        System.setProperty("app.version.latest", "1.2.0")
        try {
            battery(50)
            val (main, _) = home()
            // The prompt comes up after the tab is shown, so the test waits for it rather than
            // reading the latest dialog at once.
            waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("发现新版本 V1.2.0", dialog.findViewById<android.widget.TextView>(R.id.tv_version).text.toString())
            dialog.findViewById<View>(R.id.tv_update).performClick()
            val open = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertTrue(open.dataString!!.endsWith("qygj-1.2.0.apk"))
        } finally {
            System.clearProperty("app.version.latest")
        }
    }
}
