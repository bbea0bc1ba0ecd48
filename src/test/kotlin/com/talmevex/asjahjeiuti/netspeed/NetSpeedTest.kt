/*
 * These tests cover the speed-test tab of MainActivity. Without a network the tab refuses to
 * start; with one, a run against the test server saves a NetSpeedRecord and opens the finish page
 * with it. Further tests cover a second run, the history list (newest first) and its clearing, and
 * the store's cap of 20 records. openTab switches to the fragment and waits until it is resumed.
 * runTest advances the main looper's clock in 100 ms steps, because a run depends on timed posts
 * as well as network replies.
 */
package com.talmevex.asjahjeiuti.netspeed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.bean.NetSpeedRecord
import com.talmevex.asjahjeiuti.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration

class NetSpeedTest : AppTest() {

    private fun openTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ll_two tab switches the main page to NetSpeedFragment. The fragment is only usable
        // once it is resumed, so the helper waits for that.
        main.findViewById<View>(R.id.ll_two).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is NetSpeedFragment && it.isResumed } }
        return main to main.supportFragmentManager.fragments.first { it is NetSpeedFragment }.requireView()
    }

    /** Taps start and runs the clock until the result page is opened; returns its intent. */
    private fun runTest(main: MainActivity, tab: View): Intent {
        tab.findViewById<View>(R.id.tv_start).performClick()
        var next: Intent? = null
        waitUntil(20_000) {
            // waitUntil on its own runs only tasks that are already due. This extra idleFor moves
            // the fake clock on 100 ms per pass, so delayed steps of the run fire. With the 20 ms
            // sleep per pass, the 20 s limit allows about 1000 passes, or roughly 100 s of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity is null until the run opens its result page. It also removes the
            // intent it returns from the queue.
            next = shadowOf(main).nextStartedActivity
            next != null
        }
        return next!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun speedTestMeasuresAgainstTheServerAndShowsTheSavedResult() {
        val (main, tab) = openTab()
        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        tab.findViewById<View>(R.id.tv_start).performClick()
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        // The button keeps its idle label, which shows no run began while offline.
        assertEquals("开始测速", text(tab, R.id.tv_start))

        shadowOf(cm).setActiveNetworkInfo(network)
        val next = runTest(main, tab)
        assertEquals("测速完成", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", text(tab, R.id.tv_start))
        assertEquals(NetSpeedFinishActivity::class.java.name, next.component!!.className)
        // The record travels in the "netspeetbean" extra. Its fields are strings, so they are
        // parsed before the checks.
        val record = next.getSerializableExtra("netspeetbean") as NetSpeedRecord
        assertTrue(record.upSpeed!!.toFloat() > 0f)
        assertTrue(record.nds!!.toInt() > 0)
        // createTime must look like four digits, two, two, then hours and minutes.
        assertTrue(record.createTime!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))

        // The finish page's decor view serves as the root for the text helper.
        val page = Robolectric.buildActivity(NetSpeedFinishActivity::class.java, next).setup().get().window.decorView
        assertEquals(record.upSpeed, text(page, R.id.tv_up_speed))
        assertEquals(record.downSpeed, text(page, R.id.tv_down_speed))
        assertEquals(record.createTime, text(page, R.id.tv_create_time))
        // The device model is whatever Build.MODEL gives under Robolectric.
        assertEquals(Build.MODEL, text(page, R.id.tv_device_model))
    }

    @Test
    fun secondRunStartsFreshAndHistoryShowsNewestFirstThenClears() {
        val (main, tab) = openTab()
        val first = runTest(main, tab).getSerializableExtra("netspeetbean") as NetSpeedRecord
        tab.findViewById<View>(R.id.tv_start).performClick()
        // The last run's "done" must not reach the new run: nothing is shown before a new figure arrives.
        assertEquals("0", text(tab, R.id.tv_down_speed))
        var second: NetSpeedRecord? = null
        waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The safe call keeps polling while no intent has been started yet.
            second = shadowOf(main).nextStartedActivity?.getSerializableExtra("netspeetbean") as NetSpeedRecord?
            second != null
        }
        // Each run opens exactly one result page, so no extra intent is left queued.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(2, NetSpeedHistoryStore.loadRecords().size)

        tab.findViewById<View>(R.id.iv_history).performClick()
        // The history page is built from the intent that the iv_history tap started.
        val history = Robolectric.buildActivity(NetSpeedHistoryActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView only creates child rows once it is measured and laid out, so both are
        // done by hand before reading rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val rows = listOf(list.getChildAt(0), list.getChildAt(1))
        // Row 0 holds the second run and row 1 the first, which shows the list is newest first.
        assertEquals(listOf(second!!.upSpeed, first.upSpeed), rows.map { text(it, R.id.tv_upSpeed) })
        assertEquals(listOf(second!!.downSpeed, first.downSpeed), rows.map { text(it, R.id.tv_downSpeed) })
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.iv_delete).visibility)

        history.findViewById<View>(R.id.iv_delete).performClick()
        // Deleting goes through a confirmation dialog. Its delete button empties the store, hides
        // the delete icon and empties the adapter.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertTrue(NetSpeedHistoryStore.loadRecords().isEmpty())
        assertEquals(View.GONE, history.findViewById<View>(R.id.iv_delete).visibility)
        assertTrue((list.adapter as NetSpeedHistoryAdapter).data.isEmpty())
    }

    @Test
    fun storeKeepsTheNewestTwentyFirst() {
        // This saves 21 records with nds "1" to "21". With a cap of 20, "21" is first, "1" is
        // dropped and "2" is last.
        repeat(21) { i -> NetSpeedHistoryStore.saveRecord(NetSpeedRecord().apply { nds = "${i + 1}" }) }
        val records = NetSpeedHistoryStore.loadRecords()
        assertEquals(20, records.size)
        assertEquals("21", records.first().nds)
        assertEquals("2", records.last().nds)
    }
}
