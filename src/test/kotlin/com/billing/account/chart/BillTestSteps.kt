/*
 * Drives the bill book tab of MainActivity the way a user does, for the bill tests that extend
 * this class. openChartTab must run first: it stores the activity in main and the resumed
 * BillChartFragment in chart, which chartView, monthRows, tapRowChild and addBill all read. Every
 * activity built through build is kept in built so closeScreens can tear it down after each test.
 * Rows are found by adapter position, and findViewHolderForAdapterPosition only finds rows that
 * have views, so the list is measured and laid out by hand before each lookup.
 */
package com.billing.account.chart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.js.battery.qygj.R
import com.shawnlin.numberpicker.NumberPicker
import com.talmevex.asjahjeiuti.MainActivity
import com.talmevex.asjahjeiuti.login.PhoneLoginActivity
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTest
import java.time.Duration

/** Steps a user takes on the bill book tab, shared by the bill tests. */
abstract class BillTestSteps : AppTest() {
    /**
     * Set by openChartTab; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var main: MainActivity
    lateinit var chart: BillChartFragment
    /**
     * Controllers in creation order; closeScreens walks them backwards so the newest screen goes
     * first.
     */
    val built = ArrayList<ActivityController<out Activity>>()

    /** EventBus is one static bus: screens of an earlier test must not hear this test's messages. */
    @After
    fun closeScreens() {
        // runCatching keeps one screen that fails to pause, stop or destroy from leaving the rest
        // alive.
        built.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * The controller is registered before setup, so it is torn down even if setup throws.
     */
    fun <T : Activity> build(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).also { built.add(it) }.setup().get()

    /** Lets pending frames run. */
    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Lays the main screen out at the display's size. */
    fun layOutScreen() {
        frames()
        val d = main.window.decorView
        val dm = d.resources.displayMetrics
        // EXACTLY specs force the decor view to the full display, e.g. a 1080 px wide display
        // gives a decor view exactly 1080 px wide.
        d.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
        d.layout(0, 0, dm.widthPixels, dm.heightPixels)
    }

    /** Lays the whole list out (as the scroll view it sits in would) so every row has its view. */
    fun layOut(rv: RecyclerView) {
        frames()
        // A list not laid out yet has width 0, so the display width is used instead.
        val w = if (rv.width > 0) rv.width else rv.resources.displayMetrics.widthPixels
        // An UNSPECIFIED height lets the list grow to hold every row, so no row is left without a
        // view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // The list keeps its current left and top; only its size changes.
        rv.layout(rv.left, rv.top, rv.left + w, rv.top + rv.measuredHeight)
    }

    fun openChartTab() {
        main = build(MainActivity::class.java)
        main.findViewById<View>(R.id.ll_four).performClick()
        // The click alone may not have shown the fragment yet; waiting until it is resumed makes
        // requireView in chartView succeed.
        waitUntil { main.supportFragmentManager.fragments.any { it is BillChartFragment && it.isResumed } }
        chart = main.supportFragmentManager.fragments.first { it is BillChartFragment } as BillChartFragment
        frames()
    }

    /**
     * Throws while chart has no view, i.e. before openChartTab has run.
     */
    fun <T : View> chartView(id: Int): T = chart.requireView().findViewById(id)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The texts of the month list's rows in order: a day row as "date|income|expense", a bill row as "name|amount". */
    fun monthRows(): List<String> {
        val rv = chartView<RecyclerView>(R.id.rv_month_bill)
        // A hidden list counts as having no rows, so an empty month reads as emptyList.
        if (rv.visibility != View.VISIBLE) return emptyList()
        layOut(rv)
        return (0 until rv.adapter!!.itemCount).map { i ->
            val row = rv.findViewHolderForAdapterPosition(i)!!.itemView
            // Only day rows have tv_month, which is how the two row kinds are told apart; for a
            // bill row findViewById returns null.
            val month = row.findViewById<TextView?>(R.id.tv_month)
            if (month != null) {
                // A hidden income or expense reads as an empty field, e.g. a day with only
                // spending gives "<date>||<expense>".
                fun shown(id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text else "" }
                "${month.text}|${shown(R.id.tv_month_income)}|${shown(R.id.tv_month_expend)}"
            } else "${row.findViewById<TextView>(R.id.tv_name).text}|${row.findViewById<TextView>(R.id.tv_amount).text}"
        }
    }

    /** Taps a child view of the month list's row at [position] (tv_lock in the swipe menu, ll_bill_details). */
    fun tapRowChild(position: Int, id: Int) {
        // Laid out first so the row at position has a holder; the !! fails the test otherwise.
        layOut(chartView(R.id.rv_month_bill))
        chartView<RecyclerView>(R.id.rv_month_bill).findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(id).performClick()
    }

    /** The activity the last click started, built from that intent. */
    inline fun <reified T : Activity> started(from: Activity): T {
        // nextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the next start, not this one.
        val intent: Intent = shadowOf(from).nextStartedActivity
        return build(T::class.java, intent)
    }

    /**
     * Keys are clicked in argument order, so press(a, k1, k2) types k1 then k2.
     */
    fun press(a: Activity, vararg keys: Int) = keys.forEach { a.findViewById<View>(it).performClick() }

    /** Adds a bill: the category at [category] of the shown tab, the keys typed, then 完成. */
    fun addBill(income: Boolean, category: Int, vararg keys: Int): AppendBillActivity {
        chartView<View>(R.id.iv_add_bill).performClick()
        val add = started<AppendBillActivity>(main)
        // Only income taps its tab; otherwise the tab already shown is used, and frames lets the
        // category list settle before a row is picked.
        if (income) add.findViewById<View>(R.id.ll_income).performClick()
        frames()
        // category is a 0-based adapter position in the shown tab's list.
        add.findViewById<RecyclerView>(R.id.ry_bill).findViewHolderForAdapterPosition(category)!!.itemView.performClick()
        press(add, *keys)
        add.findViewById<View>(R.id.tv_finish).performClick()
        return add
    }

    /** Logs in as a user does: phone, agreement, SMS code from the stand-in server, login. */
    fun logIn(phone: String = "13800138000") {
        val login = build(PhoneLoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.iv_select_agree).performClick()
        login.findViewById<View>(R.id.tv_get_sms).performClick()
        // The code is read only once server has recorded one for phone, so the request must have
        // reached it first.
        waitUntil { server.smsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.smsCode(phone))
        login.findViewById<View>(R.id.tv_btn).performClick()
        // Login counts as done when the login screen finishes itself.
        waitUntil { login.isFinishing }
    }

    /**
     * Reads from the most recently shown dialog only; views of an earlier dialog cannot be reached
     * here.
     */
    fun latestDialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Turns [picker] to [value] as a user's scroll does: unlike setting its value in code, its listener hears it. */
    fun scroll(picker: NumberPicker, value: Int) {
        // Reflection calls the library's private setValueInternal with true as its second
        // argument; if the library renames that method this throws NoSuchMethodException at
        // runtime.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
    }
}
