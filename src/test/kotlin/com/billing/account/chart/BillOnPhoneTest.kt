/*
 * Checks the bill book while logged out, where every bill is stored through BillRepository on the
 * phone. Tests open the chart tab of the main screen, add bills through AppendBillActivity's
 * keypad with the steps inherited from BillTestSteps, and compare the chart's month list against
 * the repository's stored totals. The month list is read as rows of text joined by bars. Day
 * header rows carry the date and the day's income and expense, and bill rows carry the category
 * name and a signed amount. Detail and edit screens are reached from what the previous screen
 * started, and results are handed back by hand.
 */
package com.billing.account.chart

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.js.battery.qygj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.talmevex.asjahjeiuti.login.PhoneLoginActivity
import com.shawnlin.numberpicker.NumberPicker
import com.js.battery.qygj.ui.account.customtime.CustomTimeDialog
import java.util.Calendar
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The bill book logged out: bills live on the phone (BillRepository). */
class BillOnPhoneTest : BillTestSteps() {
    private val today = SimpleDateFormat("MM月dd日").format(Date())
    /**
     * Category names are read from the repository's label lists, so the expected rows follow
     * whatever those lists hold; index 0 and 1 match the second argument addBill is given.
     */
    private val expense0 = BillRepository.getExpenseLabels()[0].billName
    private val expense1 = BillRepository.getExpenseLabels()[1].billName
    private val income0 = BillRepository.getIncomeLabels()[0].billName

    /**
     * With no bills, both empty states show and the login link starts PhoneLoginActivity. An
     * expense of 30 and then an income of 12.5 land under one day header, and its totals are
     * stored as the month's totals too.
     */
    @Test
    fun addedBillsAreListedByDayWithTheDayTotals() {
        openChartTab()
        assertEquals(View.VISIBLE, chartView<View>(R.id.ll_month_no_bill).visibility)
        assertEquals(View.VISIBLE, chartView<View>(R.id.ly_no_data).visibility)
        chartView<View>(R.id.tv_login).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // addBill's first argument picks income, the second the category index, and the rest are
        // the keys pressed; for the expense, the returned add screen is already closing after the
        // save.
        val out = addBill(false, 0, R.id.tv_3, R.id.tv_0)
        assertTrue(out.isFinishing)
        addBill(true, 0, R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5)

        assertEquals(listOf("$today|收入：12.5|支出：30", "$expense0|-30", "$income0|12.5"), monthRows())
        val month = BillRepository.getBillInfoList().single().jzHomeBillBean!!
        assertEquals("30" to "12.5", month.totalExpenditureAmount to month.totalIncomeAmount)
    }

    /**
     * Digits past two decimals are dropped, so 12.555 stays 12.55, and an operator turns the
     * finish key into =. Save-and-continue with an open expression is refused. A second operator
     * first evaluates the first: 12.55+3 becomes 15.55-. Finishing 15.55-20 shows -4.45, which is
     * refused again because it is not above zero. After the clears the field starts over, and at
     * most eight digits are kept, so the ninth is ignored.
     */
    @Test
    fun keypadEvaluatesOneOperatorAndRefusesAmountsBelowOne() {
        openChartTab()
        chartView<View>(R.id.iv_add_bill).performClick()
        val add = started<AppendBillActivity>(main)
        press(add, R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5, R.id.tv_5, R.id.tv_5, R.id.tv_plus, R.id.tv_3)
        assertEquals("12.55+3" to "=", text(add, R.id.tv_bill_amount) to text(add, R.id.tv_finish))
        press(add, R.id.tv_recap)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertTrue(BillRepository.getBillInfoList().isEmpty())
        press(add, R.id.tv_minus)
        assertEquals("15.55-", text(add, R.id.tv_bill_amount))
        press(add, R.id.tv_2, R.id.tv_0, R.id.tv_finish)
        assertEquals("-4.45" to "完成", text(add, R.id.tv_bill_amount) to text(add, R.id.tv_finish))
        press(add, R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        press(add, R.id.rl_clear, R.id.rl_clear, R.id.rl_clear, R.id.rl_clear, R.id.rl_clear, R.id.rl_clear)
        press(add, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)
        assertEquals("12345678", text(add, R.id.tv_bill_amount))
    }

    /**
     * A remark and a tag typed in the remark dialog show together, tag first, on the add screen,
     * but are stored in separate fields. The again key saves, keeps the screen open and resets
     * amount and remark for the next bill; the tag is added to the recent labels.
     */
    @Test
    fun remarkAndTagAreSavedApartAndTheTagJoinsRecentLabels() {
        openChartTab()
        chartView<View>(R.id.iv_add_bill).performClick()
        val add = started<AppendBillActivity>(main)
        add.findViewById<View>(R.id.ly_remark).performClick()
        val remarkDialog = ShadowDialog.getLatestDialog()
        remarkDialog.findViewById<EditText>(R.id.et_remark).setText("午饭")
        remarkDialog.findViewById<View>(R.id.tv_label).performClick()
        remarkDialog.findViewById<View>(R.id.et_label_content).performClick()
        // The tag is typed in a second dialog opened from the first, so it is reached through the
        // latest dialog while remarkDialog still holds the first.
        latestDialogView(R.id.et_remark).let { (it as EditText).setText("工作") }
        latestDialogView(R.id.tv_confirm).performClick()
        remarkDialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("工作午饭", text(add, R.id.tv_remark))

        press(add, R.id.tv_2, R.id.tv_5, R.id.tv_recap)
        assertFalse(add.isFinishing)
        assertEquals("0" to "", text(add, R.id.tv_bill_amount) to text(add, R.id.tv_remark))
        val book = BillRepository.getBillInfoList().single().jzHomeBillBean!!.dailyBillDetailList!![0].userAccountBooks!![0]
        assertEquals(listOf("25", "午饭", "工作"), listOf(book.billAmount, book.remarks, book.tagName))
        assertEquals(listOf("工作"), BillRepository.getBillLabelList().map { it.labelContent })
    }

    /**
     * Row 0 of the list is the day header, so row 1 is the first bill. Editing it from 30 to 45
     * moves the day total from 50 to 65; deleting it leaves 20, both in the list and in the stored
     * month.
     */
    @Test
    fun editAndDeleteFromTheDetailKeepTheTotals() {
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        addBill(false, 1, R.id.tv_2, R.id.tv_0)
        assertEquals(listOf("$today||支出：50", "$expense0|-30", "$expense1|-20"), monthRows())

        tapRowChild(1, R.id.ll_bill_details)
        val detail = started<BillDetailActivity>(main)
        assertEquals(expense0 to "30", text(detail, R.id.tv_bill_name) to text(detail, R.id.tv_account_type))
        detail.findViewById<View>(R.id.tv_editor).performClick()
        val editIntent = shadowOf(detail).peekNextStartedActivity()
        val edit = started<AppendBillActivity>(detail)
        press(edit, R.id.tv_4, R.id.tv_5, R.id.tv_finish)
        assertTrue(edit.isFinishing)
        // The edit's result is delivered to the detail by hand, with result code 100 and the edit
        // screen's result intent.
        shadowOf(detail).receiveResult(editIntent, 100, shadowOf(edit).resultIntent)
        assertEquals("45", text(detail, R.id.tv_account_type))
        assertEquals(listOf("$today||支出：65", "$expense0|-45", "$expense1|-20"), monthRows())

        detail.findViewById<View>(R.id.tv_delete).performClick()
        latestDialogView(R.id.tv_delete).performClick()
        assertTrue(detail.isFinishing)
        assertEquals(listOf("$today||支出：20", "$expense1|-20"), monthRows())
        assertEquals("20", BillRepository.getBillInfoList().single().jzHomeBillBean!!.totalExpenditureAmount)
    }

    /**
     * The swipe action on a bill row deletes that bill: removing the 30 expense leaves income 5
     * and expense 20. On the day header, it deletes the whole day and the empty state returns. The
     * stored total is compared after stripping trailing zeros, so 0 and 0.00 both pass.
     */
    @Test
    fun swipeMenuDeletesABillOrAWholeDay() {
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        addBill(true, 0, R.id.tv_5)
        addBill(false, 1, R.id.tv_2, R.id.tv_0)
        tapRowChild(1, R.id.tv_lock)
        assertEquals(listOf("$today|收入：5|支出：20", "$income0|5", "$expense1|-20"), monthRows())
        tapRowChild(0, R.id.tv_lock)
        assertEquals(emptyList<String>(), monthRows())
        assertEquals(View.VISIBLE, chartView<View>(R.id.ll_month_no_bill).visibility)
        assertEquals("0", BillRepository.getBillInfoList().single().jzHomeBillBean!!.totalExpenditureAmount.let { java.math.BigDecimal(it).stripTrailingZeros().toPlainString() })
    }

    /**
     * The bill is dated the first of the previous month, so the current month list stays empty
     * until that month is picked in the chart. The add screen pads the month to two digits, while
     * the chart header does not.
     */
    @Test
    fun aBillDatedLastMonthShowsWhenThatMonthIsPicked() {
        // Setting day 1 first means stepping back a month never has to clamp a 31st into a shorter
        // month.
        val last = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        val year = last.get(Calendar.YEAR)
        val month = last.get(Calendar.MONTH) + 1
        // Sets each given picker of the latest dialog, then confirms it; the chart's month dialog
        // is given only year and month.
        fun pick(vararg values: Pair<Int, Int>) {
            values.forEach { (id, v) -> latestDialogView(id).let { (it as NumberPicker).value = v } }
            latestDialogView(R.id.tv_confirm).performClick()
        }
        openChartTab()
        chartView<View>(R.id.iv_add_bill).performClick()
        val add = started<AppendBillActivity>(main)
        add.findViewById<View>(R.id.tv_time).performClick()
        pick(R.id.year to year, R.id.month to month, R.id.day to 1)
        assertEquals("${year}年${"%02d".format(month)}月01日", text(add, R.id.tv_time))
        press(add, R.id.tv_8, R.id.tv_finish)
        assertEquals(emptyList<String>(), monthRows())

        chartView<View>(R.id.tv_time).performClick()
        pick(R.id.year to year, R.id.month to month)
        assertEquals("${year}年${month}月", chartView<android.widget.TextView>(R.id.tv_time).text.toString())
        assertEquals(listOf("${"%02d".format(month)}月01日||支出：8", "$expense0|-8"), monthRows())
    }

    /**
     * Six labels are kept, newest first, and a repeat is dropped rather than moved. Adding a to f
     * gives f e d c b a, the second b changes nothing, and g pushes a out.
     */
    @Test
    fun recentLabelsKeepSixNewestFirstWithoutRepeats() {
        listOf("a", "b", "c", "d", "e", "f", "b", "g").forEach { BillRepository.addBillLabel(it) }
        assertEquals(listOf("g", "f", "e", "d", "c", "b"), BillRepository.getBillLabelList().map { it.labelContent })
        BillRepository.clearBillLabels()
        assertTrue(BillRepository.getBillLabelList().isEmpty())
    }

    /**
     * Some month always differs in length from the current one, so other is always found. After
     * scrolling the month picker there, the back-to-today button must reset the day picker's range
     * to this month's length and its value to today.
     */
    @Test
    fun backToTodayAfterPickingAMonthOfAnotherLengthGivesThisMonthsDays() {
        val now = Calendar.getInstance()
        val days = now.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Day 1 is set before the month, so a month shorter than today's date does not roll into
        // the next one.
        val other = (1..12).first { m -> Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.MONTH, m - 1) }.getActualMaximum(Calendar.DAY_OF_MONTH) != days }
        openChartTab()
        chartView<View>(R.id.iv_add_bill).performClick()
        started<AppendBillActivity>(main).findViewById<View>(R.id.tv_time).performClick()
        scroll(latestDialogView(R.id.month) as NumberPicker, other)
        latestDialogView(R.id.tv_back_current).performClick()
        val day = latestDialogView(R.id.day) as NumberPicker
        assertEquals(days to now.get(Calendar.DAY_OF_MONTH), day.maxValue to day.value)
    }

    /**
     * A range set on the dialog after it is shown is what confirm reports, unchanged.
     */
    @Test
    fun aPresetCustomRangeIsTheRangeConfirmed() {
        openChartTab()
        val dialog = CustomTimeDialog(main)
        var confirmed: Pair<String, String>? = null
        dialog.setClickListener(object : CustomTimeDialog.OnConfirmListener {
            override fun onConfirm(startTime: String, endTime: String) { confirmed = startTime to endTime }
        })
        dialog.show()
        dialog.setCustomTime("2025-01-10", "2025-03-20")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("2025-01-10" to "2025-03-20", confirmed)
    }

    /**
     * Labels are paged eight to a page, so the dots are the label count divided by eight, rounded
     * up: 17 labels give (17+7)/8 = 3 dots. Switching to income recounts them.
     */
    @Test
    fun pageDotsFollowTheLabelsOfTheShownType() {
        openChartTab()
        chartView<View>(R.id.iv_add_bill).performClick()
        val add = started<AppendBillActivity>(main)
        fun dots() = add.findViewById<LinearLayout>(R.id.ly_indicator_container).childCount
        assertEquals((BillRepository.getExpenseLabels().size + 7) / 8, dots())
        press(add, R.id.ll_income)
        assertEquals((BillRepository.getIncomeLabels().size + 7) / 8, dots())
    }

    /** Each category of a pet book grid: its text, the icon the grid shows, the icon shown once it is picked. */
    private fun petCategories(income: Boolean): List<Triple<String, String, String>> {
        // Opens the add screen for the pet book through its accountType extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), AppendBillActivity::class.java).putExtra("accountType", "宠物账本")
        val add = build(AppendBillActivity::class.java, intent)
        if (income) press(add, R.id.ll_income)
        fun icon(v: View) = add.resources.getResourceEntryName(shadowOf((v as ImageView).drawable).createdFromResId)
        val rv = add.findViewById<RecyclerView>(R.id.ry_bill)
        // Each position is scrolled to before its view holder is read, since the grid binds
        // holders only for items that are laid out; clicking the item makes it the chosen
        // category.
        return (0 until rv.adapter!!.itemCount).map { p ->
            rv.scrollToPosition(p)
            frames()
            val item = rv.findViewHolderForAdapterPosition(p)!!.itemView
            val grid = icon(item.findViewById(R.id.iv_bill_icon))
            item.performClick()
            // The triple holds the name shown as chosen, the grid icon's entry name and the chosen
            // icon's entry name.
            Triple(text(add, R.id.tv_bill_name), grid, icon(add.findViewById(R.id.iv_bill_label)))
        }
    }

    /**
     * For both expense and income, a chosen category must show the icon the repository gives for
     * its name. The picked form of its grid icon (_no replaced by _yes) must not appear as the
     * chosen icon of any other category.
     */
    @Test
    fun petBookCategoriesShowTheirOwnIcons() {
        for (income in listOf(false, true)) {
            val categories = petCategories(income)
            val picked = categories.map { it.third }
            categories.forEachIndexed { i, (name, grid, selected) ->
                assertEquals(name, RuntimeEnvironment.getApplication().resources.getResourceEntryName(BillRepository.getLabelIconRes(name)), selected)
                val twin = grid.removeSuffix("_no") + "_yes"
                assertFalse("$name shows the icon of another category", picked.filterIndexed { j, _ -> j != i }.contains(twin))
            }
        }
    }

    /**
     * The day's only bill is redated to the first of last month through the detail's edit screen.
     * Afterwards this month's list is empty and the repository holds a single month, last month's,
     * so no empty day or month record is left behind.
     */
    @Test
    fun movingADaysOnlyBillToLastMonthLeavesNoEmptyDayOrMonth() {
        val last = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        openChartTab()
        addBill(false, 0, R.id.tv_3, R.id.tv_0)
        tapRowChild(1, R.id.ll_bill_details)
        val detail = started<BillDetailActivity>(main)
        detail.findViewById<View>(R.id.tv_editor).performClick()
        val edit = started<AppendBillActivity>(detail)
        edit.findViewById<View>(R.id.tv_time).performClick()
        listOf(R.id.year to last.get(Calendar.YEAR), R.id.month to last.get(Calendar.MONTH) + 1, R.id.day to 1)
            .forEach { (id, v) -> (latestDialogView(id) as NumberPicker).value = v }
        latestDialogView(R.id.tv_confirm).performClick()
        press(edit, R.id.tv_finish)
        assertTrue(edit.isFinishing)
        assertEquals(emptyList<String>(), monthRows())
        assertEquals(listOf(SimpleDateFormat("yyyy-MM").format(last.time)), BillRepository.getBillInfoList().map { it.date })
    }
}
