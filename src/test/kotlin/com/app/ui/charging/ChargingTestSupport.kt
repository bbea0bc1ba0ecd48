/*
 * Drives the device side of the battery screen tests: each helper changes state the way the system
 * or the user would, then drains pending work, so the assertions that follow see the screen after
 * it has reacted. A TestScheduler becomes RxJava's computation scheduler the first time Device is
 * touched. idle and idleFor move that scheduler in step with the main looper, so Rx timers and
 * posted messages run in one order. The View extensions read text by id and tap a view, idling
 * afterwards.
 */
package com.app.ui.charging

import android.app.AppOpsManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** What the tests of the battery screens do as the device: battery broadcasts, the write-settings grant, the clock. */
object Device {
    /**
     * A getter, so every access reads the application of the test now running rather than one
     * captured when the object was first loaded.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** The sticky battery broadcast the system sends on every change. */
    fun battery(percent: Int, plugged: Int = 0, health: Int = BatteryManager.BATTERY_HEALTH_GOOD, voltage: Int = 4200, tenthsC: Int = 305) {
        // EXTRA_SCALE is fixed at 100, so EXTRA_LEVEL is the percent itself. Because the broadcast
        // is sticky, a receiver registered later still gets the latest state.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsC)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
        // Drained at once so receivers have updated the views before the caller asserts.
        idle()
    }

    /** The user's answer on the system's "modify system settings" screen. */
    fun canWrite(allowed: Boolean) {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    /** RxJava's timers run on its computation scheduler: here, a clock that moves with the main looper's. */
    private val rxClock = TestScheduler().also { clock -> RxJavaPlugins.setComputationSchedulerHandler { clock } }

    /**
     * Due Rx actions run first, so anything they post to the main looper is then run by the looper
     * idle.
     */
    fun idle() {
        rxClock.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user leaves the screen, [meanwhile] happens, and the user comes back. */
    fun ActivityController<*>.awayWhile(meanwhile: () -> Unit) {
        // meanwhile runs while the screen is stopped, and the return goes through onStart and
        // onResume before the final idle.
        pause().stop()
        meanwhile()
        start().resume()
        idle()
    }

    /**
     * The looper and the Rx clock advance by the same ms, and the closing idle runs whatever the
     * Rx timers posted to the looper; for example, idleFor(1000) twice moves both clocks by two
     * seconds.
     */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        rxClock.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        idle()
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Idles after the click so work posted by the click handler has run when tap returns.
     */
    fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }
}
