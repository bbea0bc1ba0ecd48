/*
 * Tests the cooling flow from the home tab. CoolingActivity shows the temperature, and its button
 * starts CoolingActivity2 for result 300. That scan page either runs its lists and finishes with
 * 301, or, when a cooling started under thirty minutes ago, shows only an animation. Every test
 * starts from a sticky battery broadcast, and idle advances the main looper's clock to step
 * through the timed stages. start_cooling_time links the two paths: a full scan writes it, and a
 * recent value makes the next scan find nothing to optimise.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iitellt.stt.AppPrefs
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest
import java.time.Duration

class CoolingTest : AppTest() {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun hotPhone() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 415 means 41.5 °C; as a sticky
        // broadcast it also reaches receivers registered later.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415))
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** From the home tab's cooling entry to the cooling page, then its button to the scan page (request 300). */
    private fun openCooling(): Pair<CoolingActivity, CoolingActivity2> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home tab's cooling entry may not exist right after setup, so the test waits for it.
        waitUntil { main.findViewById<View>(R.id.rl_wdgj) != null }
        main.findViewById<View>(R.id.rl_wdgj).performClick()
        val cooling = Robolectric.buildActivity(CoolingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        cooling.findViewById<View>(R.id.tv_to_cooling).performClick()
        val request = shadowOf(cooling).nextStartedActivityForResult
        // 300 is the request that the scan page's result 301 answers below.
        assertEquals(300, request.requestCode)
        return cooling to Robolectric.buildActivity(CoolingActivity2::class.java, request.intent).setup().get()
    }

    @Test
    fun coolingScansAppsRunsTheListAndFinishes() {
        // Thirty installed packages give the scan plenty of apps; its list holds only 24 of them.
        repeat(30) { i ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.example.app$i"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.app$i" }
            })
        }
        val (cooling, scan) = openCooling()
        // 41.5 °C is shown without its fraction, as 41.
        assertEquals("41", text(cooling, R.id.tv_temp_one))
        assertEquals("当前手机温度41°，降温可缓解手机发热", text(cooling, R.id.tv_tem_tip))
        // color_FA9820 marks the phone as hot before cooling; after the 301 result it becomes
        // colorAccent.
        assertEquals(app.getColor(R.color.color_FA9820), cooling.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)

        assertEquals(24, scan.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        // Progress already reads 20% once the scan page is set up.
        assertEquals("20%", text(scan, R.id.tV_scan_progress))
        // After two seconds the scan moves to the CPU stage, which lists 14 rows.
        idle(2000)
        assertEquals("手机CPU硬件降温", text(scan, R.id.tv_scan_tip))
        assertEquals(14, scan.findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter!!.itemCount)
        // Seven more seconds, nine in all, complete every CPU row and bring progress to 100%.
        idle(7000)
        assertEquals("100%", text(scan, R.id.tV_scan_progress))
        assertTrue((scan.findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter as CpuItemAdapter).data.all { it.isComplete })
        // A full scan stores its start time; being within a minute of now shows the value was just
        // written.
        assertTrue(System.currentTimeMillis() - AppPrefs.getLong("start_cooling_time") < 60_000)
        assertTrue(scan.isFinishing)
        assertEquals(301, shadowOf(scan).resultCode)
        val done = shadowOf(scan).nextStartedActivity
        // type 1 tells CoolingFinishActivity that cooling was done.
        assertEquals(1, done.getIntExtra("type", 0))

        // receiveResult delivers the scan page's 301 to the cooling page, matched by the
        // CoolingActivity2 component.
        shadowOf(cooling).receiveResult(Intent(cooling, CoolingActivity2::class.java), 301, Intent())
        assertEquals(app.getColor(R.color.colorAccent), cooling.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
        val finish = Robolectric.buildActivity(CoolingFinishActivity::class.java, done).setup().get()
        waitUntil { text(finish, R.id.tv_tem).isNotEmpty() }
        // The reported drop may be 4 or 5 degrees, so the pattern accepts either.
        assertTrue(text(finish, R.id.tv_tem).matches(Regex("成功降温[45]°C")))
    }

    @Test
    fun coolingAgainWithinThirtyMinutesHasNothingToOptimise() {
        // 29 minutes ago is inside the thirty-minute window, so this scan has nothing to optimise.
        AppPrefs.put("start_cooling_time", System.currentTimeMillis() - 29 * 60 * 1000)
        val (cooling, scan) = openCooling()
        // Inside the window the cooling page already shows colorAccent rather than the hot colour.
        assertEquals(app.getColor(R.color.colorAccent), cooling.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
        assertEquals(View.GONE, scan.findViewById<View>(R.id.al_scan).visibility)
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.lav_cooling).visibility)
        assertNotNull(scan.findViewById<android.widget.ImageView>(R.id.lav_cooling).drawable)
        // After three seconds of animation the finish page is started with type 0.
        idle(3000)
        val done = shadowOf(scan).nextStartedActivity
        assertEquals(0, done.getIntExtra("type", -1))
        val finish = Robolectric.buildActivity(CoolingFinishActivity::class.java, done).setup().get()
        assertEquals("无可优化项目，稍后再来吧～", text(finish, R.id.tv_tem))
        assertEquals(View.GONE, finish.findViewById<View>(R.id.tv_tip).visibility)

        // Thirty minutes on, the scan runs again.
        AppPrefs.put("start_cooling_time", System.currentTimeMillis() - 30 * 60 * 1000)
        // Built without an intent; exactly 30 minutes counts as outside the window, so the scan
        // list shows again.
        val again = Robolectric.buildActivity(CoolingActivity2::class.java).setup().get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.al_scan).visibility)
    }
}
