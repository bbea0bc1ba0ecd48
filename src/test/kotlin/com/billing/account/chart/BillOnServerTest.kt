/*
 * Checks the bill book while logged in, when bills are created, changed and deleted through server
 * requests and the chart tab shows what comes back. Server-backed amounts show two decimals,
 * unlike the phone-side ones. Because requests finish off the main thread, each step waits until
 * the chart or the repository reaches the expected state instead of asserting at once. Each test
 * logs in with its own phone number.
 */
package com.billing.account.chart

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utilcode.CoreMmkvUtils
import com.common.utils.CommonUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.js.battery.qygj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Collections
import kotlin.concurrent.thread
import java.util.Calendar
import java.util.Date

/** The bill book logged in: bills go through the stand-in server. */
class BillOnServerTest : BillTestSteps() {
    private val today = SimpleDateFormat("MM月dd日").format(Date())
    private val expense0 = BillRepository.getExpenseLabels()[0].billName
    private val expense1 = BillRepository.getExpenseLabels()[1].billName
    private val income0 = BillRepository.getIncomeLabels()[0].billName

    /**
     * The month's total expense as the statistics header shows it.
     */
    private fun amountOut() = chartView<TextView>(R.id.tv_amount_out).text.toString()

    /**
     * A bill saved while logged out is sent up at login and removed from the phone. The chart then
     * shows it with two decimals and switches from the empty view to the data view.
     */
    @Test
    fun billsKeptOnThePhoneAreUploadedAtLogin() {
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        assertEquals(1, BillRepository.getBillInfoList().size)
        logIn("13800138001")
        waitUntil { BillRepository.getBillInfoList().isEmpty() && amountOut() == "30.00" }
        waitUntil { monthRows() == listOf("$today||支出：30.00", "$expense0|-30.00") }
        assertEquals(View.VISIBLE, chartView<View>(R.id.nv_data).visibility)
        assertEquals(View.GONE, chartView<View>(R.id.ly_no_data).visibility)
    }

    /**
     * Balance is income minus expense: 12.50 - 30.00 = -17.50. The line chart has one entry per
     * day of the current month, and the type list has one row for the single expense category.
     */
    @Test
    fun addedBillsShowInStatisticsAndTheChartMarker() {
        logIn("13800138002")
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        waitUntil { amountOut() == "30.00" }
        addBill(true, 0, R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5)
        waitUntil { chartView<TextView>(R.id.tv_amount_in).text.toString() == "12.50" }
        assertEquals("-17.50", chartView<TextView>(R.id.tv_balance).text.toString())
        val line = chartView<LineChart>(R.id.line_chart)
        val days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        assertEquals(days, line.data!!.dataSet.entries.size)
        assertEquals(1, chartView<RecyclerView>(R.id.ry_type).adapter!!.itemCount)
        assertEquals(listOf("$today|收入：12.50|支出：30.00", "$expense0|-30.00", "$income0|12.50"), monthRows())

        // Tapping today's point shows its amount and the date of its largest bill.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
        // Chart entries are indexed from zero, so today is the day of month minus one; the chart
        // needs a real size before a touch point can be mapped to an entry.
        layOutScreen()
        // Scans pixel columns from the left for the first one whose highlight falls on today's
        // entry.
        val x = (0 until line.width).first { line.getHighlightByTouchPoint(it.toFloat(), 0f)!!.x.toInt() == day }.toFloat()
        val t = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the same point make a tap.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10f, 0))
        waitUntil { chart.markerWindow?.isShowing == true && (chart.markerWindow!!.contentView.findViewById<TextView>(R.id.tv_time_market).text.isNotEmpty()) }
        val marker = chart.markerWindow!!.contentView
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), marker.findViewById<TextView>(R.id.tv_time_market).text.toString())
        assertEquals("30.00", marker.findViewById<TextView>(R.id.tv_amount).text.toString())

        // Switching to income changes the pie's centre text and replots the line with income, so
        // today's entry becomes 12.5.
        chartView<View>(R.id.ly_in).performClick()
        assertEquals("总收入", chartView<PieChart>(R.id.circle_chart).centerText.toString())
        assertEquals(12.5f, line.data!!.dataSet.entries[day].y)
    }

    /**
     * Three expenses of 30, 20 and 10 total 60, and editing the first to 45 makes 75, with the
     * list in the order the bills were added. Deleting that bill from the detail leaves 30. The
     * swipe delete on row 1, now the 20 expense, leaves 10, and on the day header it clears the
     * month.
     */
    @Test
    fun editAndDeleteGoThroughTheServer() {
        logIn("13800138003")
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        waitUntil { amountOut() == "30.00" }
        addBill(false, 1, R.id.tv_2, R.id.tv_0)
        waitUntil { amountOut() == "50.00" }
        addBill(false, 0, R.id.tv_1, R.id.tv_0)
        waitUntil { amountOut() == "60.00" }

        tapRowChild(1, R.id.ll_bill_details)
        val detail = started<BillDetailActivity>(main)
        detail.findViewById<View>(R.id.tv_editor).performClick()
        val editIntent = shadowOf(detail).peekNextStartedActivity()
        val edit = started<AppendBillActivity>(detail)
        press(edit, R.id.tv_4, R.id.tv_5, R.id.tv_finish)
        waitUntil { edit.isFinishing }
        // The detail's amount updates as soon as the result is handed over, while the totals wait
        // for the server.
        shadowOf(detail).receiveResult(editIntent, 100, shadowOf(edit).resultIntent)
        assertEquals("45", text(detail, R.id.tv_account_type))
        waitUntil { amountOut() == "75.00" }
        waitUntil { monthRows() == listOf("$today||支出：75.00", "$expense0|-45.00", "$expense1|-20.00", "$expense0|-10.00") }

        detail.findViewById<View>(R.id.tv_delete).performClick()
        latestDialogView(R.id.tv_delete).performClick()
        waitUntil { detail.isFinishing && amountOut() == "30.00" }
        tapRowChild(1, R.id.tv_lock)
        waitUntil { amountOut() == "10.00" }
        tapRowChild(0, R.id.tv_lock)
        waitUntil { chartView<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), monthRows())
    }

    /**
     * A login flag with a stale token: opening the chart leads to a logout, a new non-empty token
     * in place of the stale one and an empty stored phone.
     */
    @Test
    fun anExpiredLoginLogsOutAndFetchesAGuestToken() {
        CoreMmkvUtils.set("is_login", true)
        CoreMmkvUtils.set("login_token", "stale")
        openChartTab()
        waitUntil { !CommonUtils.isLoggedIn() && CoreMmkvUtils.getString("login_token").let { it.isNotEmpty() && it != "stale" } }
        assertFalse(CommonUtils.isLoggedIn())
        assertNotEquals("stale", CoreMmkvUtils.getString("login_token"))
        assertTrue(CoreMmkvUtils.getString("login_phone").isEmpty())
    }

    @Test
    fun leavingTheScreenWhileTheMonthListLoadsDoesNotCrash() {
        // A backend that takes requests and has not answered yet.
        val slow = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val asked = Collections.synchronizedList(ArrayList<String>())
        // A daemon thread, so it never keeps the JVM alive; closing the socket in finally makes
        // accept throw, which runCatching turns into the end of the loop.
        thread(isDaemon = true) {
            runCatching { while (true) slow.accept().let { asked.add(it.getInputStream().bufferedReader().readLine()) } }
        }
        val crashes = ArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions reaching this thread's uncaught handler are collected, and the list must stay
        // empty after teardown.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Points base URL 1 at the socket that accepts but never answers.
            System.setProperty("app.baseUrl.1", "http://127.0.0.1:${slow.localPort}/")
            CoreMmkvUtils.set("is_login", true)
            openChartTab()
            // Waits until the month list request has reached the socket, so the teardown happens
            // while that request is still open.
            waitUntil { asked.any { it.contains("monthlyList") } }
            built.removeAt(0).pause().stop().destroy()
            // Called with a condition already met, it gives work queued by the teardown a turn
            // before the crashes are read.
            waitUntil { true }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // The previous handler is restored and the socket closed even when an assertion fails.
            Thread.currentThread().uncaughtExceptionHandler = handler
            slow.close()
        }
    }
}
