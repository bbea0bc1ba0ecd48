/*
 * Screen for entering or editing one income or expense bill. It combines a paged grid of labels
 * chosen by book and type, a calculator-style keypad, and date and remark dialogs. The amount
 * exists only as the text of tv_bill_amount: appendDigit, appendDecimalPoint, the plus and minus
 * keys and calculateResult all read and rewrite that string, and saveBillRecord parses it with
 * BigDecimal. Intent extras pick the mode: dailyBillId left at -1 means adding, any other value
 * means editing an existing record. Logged-in saves hand a YDSingleBillBean to a coroutine
 * routine; otherwise the month list from BillRepository is rewritten through updateHomeBill and a
 * YDFromLoginMsg(100) is posted on EventBus.
 */
package com.billing.account.chart

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utilcode.CoreMmkvUtils
import com.talmevex.asjahjeiuti.basegegh.BaseActivity
import com.common.utils.CommonUtils
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.DateUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.iitellt.stt.NetworkUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.adapter.BillLabelAdapter
import com.js.battery.qygj.ui.account.bean.LocalBillInfo
import com.js.battery.qygj.ui.account.bean.YDBillLabelBean
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.js.battery.qygj.ui.account.bean.YDHomeBillBean
import com.js.battery.qygj.ui.account.bean.YDSingleBillBean
import com.js.battery.qygj.ui.account.customtime.DateSelectDialog
import com.js.battery.qygj.ui.account.customtime.RemarkDialog
import com.torrenix.bill.ui.DateSelectListener
import com.torrenix.bill.ui.EditSingleBillRoutine
import com.torrenix.bill.ui.RemarkConfirmListener
import com.torrenix.bill.ui.SaveSingleBillRoutine
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_new_appemd_bill.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import recycler.GridSpaceDecoration

/**
 * All input state lives in the fields below and in view text; initData does not read
 * savedInstanceState.
 */
class AppendBillActivity : BaseActivity() {

    /**
     * One dot per page of labels, in page order. setupIndicator rebuilds it whenever the label
     * list changes.
     */
    private val indicatorViews = ArrayList<ImageView>()
    /**
     * Index 0 is the idle dot and index 1 the highlighted one; both setupIndicator and its scroll
     * listener index this array.
     */
    private val indicatorIcons = intArrayOf(R.drawable.indicator_normal, R.drawable.indicator_selected)

    private lateinit var billAdapter: BillLabelAdapter
    private var datePickerDialog: DateSelectDialog? = null
    private var remarkDialog: RemarkDialog? = null

    /**
     * Kept as a "yyyy-MM-dd" string. updateHomeBill splits it on "-", and the save paths take its
     * first 7 characters as the month key.
     */
    private var billDate: String? = null
    /**
     * Month of the record being edited, set only from the intent. The local edit path compares it
     * with LocalBillInfo.date to find the month that holds the record.
     */
    private var chooseMonth: String? = null
    /**
     * 1 selects the income label lists and tab; any other value selects the expense ones. 2 is the
     * default.
     */
    private var billType: Int = 2
    /**
     * Id of the record being edited. After a local add or a moved edit, updateHomeBill overwrites
     * it with the new record's id.
     */
    private var billId: Long = 0L
    /**
     * Book name literal. getBooksType maps it to a number, updateAccountIcon to an icon, and
     * switchBillType to a pair of label lists.
     */
    private var accountType: String? = "标准账本"
    /**
     * tagName and remarks are shown joined in tv_remark and saved on both paths. The saves read
     * them with !!, so they are kept non-null.
     */
    private var tagName: String? = ""
    private var remarks: String? = ""
    /**
     * -1 marks add mode. Edit mode gets a real id from the intent, and updateHomeBill also assigns
     * the id of the day it writes to.
     */
    private var dailyBillId: Long = -1
    /**
     * The adapter receives a copy of this list, so adapter positions index straight into it in the
     * item click listener.
     */
    private var billLabels: List<YDBillLabelBean> = ArrayList()
    /**
     * In edit mode, the first key press replaces the prefilled amount instead of appending to it.
     */
    private var firstInput = true
    /**
     * Jobs are kept so that onDestroy can cancel a request that is still running.
     */
    private var updateJob: Job? = null
    private var saveJob: Job? = null
    /**
     * Date the record had when the screen opened. If billDate differs at save time, the local edit
     * moves the record to the new day instead of updating it in place.
     */
    private var intentBillDate: String? = null

    override fun getLayoutId(): Int = R.layout.activity_new_appemd_bill

    /**
     * Order matters: the intent extras must set accountType, billType and dailyBillId before
     * switchBillType runs, because switchBillType picks the lists from them and resets fields only
     * in add mode. Edit-mode values are then copied over the defaults it wrote.
     */
    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.setup(this, findViewById(R.id.rl_title))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // A missing or empty extra falls back to the first book name literal, which is also the
        // value the field starts with.
        intent?.let { intent ->
            accountType = if (!intent.getStringExtra("accountType").isNullOrEmpty()) {
                intent.getStringExtra("accountType")
            } else {
                "标准账本"
            }

            // Runs after accountType is final, so the icon matches the book shown next to it.
            updateAccountIcon()
            findViewById<TextView>(R.id.tv_select_accout).text = accountType

            // Missing extras give billType 2, dailyBillId -1 (add mode) and billId 0.
            billType = intent.getIntExtra("billType", 2)
            intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }
            dailyBillId = intent.getLongExtra("dailyBillId", -1)
            billId = intent.getLongExtra("billId", 0)
            intentBillDate = intent.getStringExtra("billDate")
            billDate = intent.getStringExtra("billDate")

            // Edit mode hides the book selector and tv_recap, which is the only view that calls
            // saveBillRecord(1). An edit can therefore only be finished through tv_finish.
            if (dailyBillId != -1L) {
                findViewById<TextView>(R.id.tv_select_accout).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_account_type).visibility = View.GONE
                findViewById<TextView>(R.id.tv_recap).visibility = View.GONE
            }
        }

        // Must be created before switchBillType, which calls billAdapter.setNewData on this
        // lateinit field.
        billAdapter = BillLabelAdapter(this)
        ry_bill?.apply {
            // Two rows scrolling sideways. setupIndicator's page size of 8 assumes this grid shows
            // 8 labels per screen.
            layoutManager = GridLayoutManager(this@AppendBillActivity, 2, GridLayoutManager.HORIZONTAL, false)
            GridSpaceDecoration(4, 2).attachTo(ry_bill)
            adapter = billAdapter
        }

        tv_bill_amount.text = "0"
        // Loads the label list for the current book and type and builds its page dots. When
        // adding, it also resets the date, label and amount.
        switchBillType(billType)

        // Picking a label sets the icon and name from the current billLabels and clears the amount
        // back to "0".
        billAdapter.setOnItemClickListener { _, _, position ->
            iv_bill_label.setImageResource(billLabels[position].billIconSelect)
            tv_bill_name.text = billLabels[position].billName
            tv_bill_amount.text = "0"
        }

        // In add mode the date is today, written in the same pattern the save paths split. In edit
        // mode the amount, name, remark and date come from the extras.
        if (dailyBillId == -1L) {
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = dateFormat.format(calendar.time)
            billDate = dateFormat.format(calendar.time)
        } else {
            tv_time.text = billDate
            remarks = intent.getStringExtra("remarks") ?: ""
            tagName = intent.getStringExtra("tagName") ?: ""
            // The tag comes first, so tag "a" and remark "b" display as "ab".
            tv_remark.text = tagName + remarks

            intent.getStringExtra("billAmount")?.let {
                if (!it.isNullOrEmpty()) {
                    tv_bill_amount.text = it
                }
            }

            intent.getStringExtra("billName")?.let { name ->
                if (!name.isNullOrEmpty()) {
                    tv_bill_name.text = name
                    // The icon is looked up by label name, because edit mode receives no icon
                    // resource in the intent.
                    iv_bill_label.setImageResource(BillRepository.getLabelIconRes(name))
                }
            }

            // Hiding the other tab fixes the type during an edit. The local edit path relies on
            // this when it adjusts totals by the old record's type name.
            if (billType == 1) {
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
            }
        }

        // Each tab records an analytics event and then calls switchBillType. In add mode that also
        // resets the date, label and amount.
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener {
            MobclickAgent.onEvent(this, "expend")
            switchBillType(2)
        }

        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            switchBillType(1)
        }

        setupBillFields()
    }

    override fun initView() {
    }

    /**
     * Wires the date, remark and save-and-continue views, then the keypad. ClickBinder receives
     * each handler as a callback object.
     */
    private fun setupBillFields() {
        ClickBinder.bind(tv_time, object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Each dialog is built once and reused; its listener is attached again on every
                // open.
                if (datePickerDialog == null) {
                    datePickerDialog = DateSelectDialog(this@AppendBillActivity, true, true)
                }
                datePickerDialog!!.setOnDateSelectListener(DateSelectListener(this@AppendBillActivity))
                datePickerDialog!!.show()
            }
        })

        ClickBinder.bind(ly_remark, object : ClickBinder.ClickCallback {
            override fun onClick() {
                if (remarkDialog == null) {
                    // Values passed at construction only cover the first open. setData refreshes
                    // them on every show, because remarks and tagName change after a
                    // save-and-continue reset.
                    remarkDialog = RemarkDialog(this@AppendBillActivity, remarks, tagName)
                }
                remarkDialog!!.setListener(RemarkConfirmListener(this@AppendBillActivity))
                remarkDialog!!.setData(remarks, tagName)
                remarkDialog!!.show()
            }
        })

        ClickBinder.bind(tv_recap, object : ClickBinder.ClickCallback {
            override fun onClick() {
                // saveType 1 keeps the screen open for another entry; tv_finish passes 2, which
                // closes it after saving.
                saveBillRecord(1)
            }
        })

        setupKeypad()
    }

    /**
     * Every digit key follows the same pattern. In edit mode the first press clears the text
     * before appending, so opening with "12.5" and pressing 3 gives "3" rather than "12.53". Once
     * firstInput is false, or in add mode, the digit goes straight to appendDigit.
     */
    private fun setupKeypad() {
        tv_0.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }
        }

        tv_1.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }
        }

        tv_2.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }
        }

        tv_3.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }
        }

        tv_4.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }
        }

        tv_5.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }
        }

        tv_6.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }
        }

        tv_7.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }
        }

        tv_8.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }
        }

        tv_9.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = ""
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }
        }

        // In edit mode the first dot press starts from "0", so appendDecimalPoint turns it into
        // "0." instead of appending to the prefilled amount.
        tv_dot.setOnClickListener {
            if (dailyBillId != -1L) {
                if (firstInput) {
                    firstInput = false
                    tv_bill_amount.text = "0"
                    appendDecimalPoint()
                } else {
                    appendDecimalPoint()
                }
            } else {
                appendDecimalPoint()
            }
        }

        // Keeps at most one pending operator. A trailing "-" is swapped for "+", and a trailing
        // "+" is left alone. Otherwise an existing operator is evaluated first, so "5-2" followed
        // by + becomes "3.00+".
        tv_plus.setOnClickListener {
            val amount = tv_bill_amount.text.toString()
            // Assumes the text is not empty. The clear key and the resets write "0" rather than an
            // empty string.
            val lastChar = amount.substring(amount.length - 1, amount.length)

            if (lastChar == "-") {
                val updated = amount.substring(0, amount.length - 1)
                tv_bill_amount.text = "${updated}+"
            } else if (lastChar != "+") {
                when {
                    // A leading "-" is the sign of an earlier negative result, not an operator.
                    // "-3.00" followed by + becomes "-3.00+" without evaluating, while "-3+2" is
                    // evaluated first.
                    amount.length >= 1 && amount.substring(0, 1) == "-" -> {
                        val text = amount.substring(1, amount.length)
                        if (text.contains("-") || text.contains("+")) {
                            calculateResult()
                        }
                    }
                    amount.contains("-") || amount.contains("+") -> {
                        calculateResult()
                    }
                }
                tv_bill_amount.text = "${tv_bill_amount.text}+"
            }

            // The finish key now evaluates instead of saving, until it is pressed once or the
            // clear key removes every operator.
            tv_finish.text = "="
        }

        // Mirror of the plus key. A trailing "-" is left alone, a trailing "+" becomes "-", and
        // otherwise a pending operation is evaluated before "-" is appended.
        tv_minus.setOnClickListener {
            val amount = tv_bill_amount.text.toString()
            val lastChar = amount.substring(amount.length - 1, amount.length)

            if (lastChar != "-") {
                if (lastChar == "+") {
                    val updated = amount.substring(0, amount.length - 1)
                    tv_bill_amount.text = "${updated}-"
                } else {
                    when {
                        amount.length >= 1 && amount.substring(0, 1) == "-" -> {
                            val text = amount.substring(1, amount.length)
                            if (text.contains("-") || text.contains("+")) {
                                calculateResult()
                            }
                        }
                        amount.contains("-") || amount.contains("+") -> {
                            calculateResult()
                        }
                    }
                    tv_bill_amount.text = "${tv_bill_amount.text}-"
                }
            }

            tv_finish.text = "="
        }

        // The label decides the action: "=" evaluates and turns the key back into the save key;
        // any other label saves with saveType 2.
        tv_finish.setOnClickListener {
            if (tv_finish.text.equals("=")) {
                calculateResult()
                tv_finish.text = "完成"
            } else {
                saveBillRecord(2)
            }
        }

        // Deletes the last character. A lone "0" stays "0", and deleting the only character also
        // gives "0", so the text never ends up empty for the operator keys.
        rl_clear.setOnClickListener {
            val amount = tv_bill_amount.text.toString()
            if (amount.length == 1 && amount == "0") {
                tv_bill_amount.text = "0"
            } else {
                val updated = amount.substring(0, amount.length - 1)
                if (updated.isEmpty()) {
                    tv_bill_amount.text = "0"
                } else {
                    tv_bill_amount.text = updated
                }
            }

            // A string with no operator left, for example "12" after deleting "+", turns the key
            // back into the save key. A negative result still contains "-", so the key label stays
            // as it is.
            val currentAmount = tv_bill_amount.text.toString()
            if (!currentAmount.contains("+") && !currentAmount.contains("-")) {
                tv_finish.text = "完成"
            }

            // Shrinks the font once the expression is longer than 19 characters; appendDigit
            // applies the same threshold.
            if (tv_bill_amount.text.length > 19) {
                tv_bill_amount.textSize = 15f
            } else {
                tv_bill_amount.textSize = 18f
            }
        }
    }

    /**
     * Book number saved with each record and used to match LocalBillInfo.billType. This numbering
     * is separate from the icon order in updateAccountIcon, and any unlisted name counts as 1.
     */
    private fun getBooksType(): Int {
        return when (accountType) {
            "标准账本" -> 1
            "日常账本" -> 2
            "宠物账本" -> 3
            "生意账本" -> 4
            "家庭账本" -> 5
            "理财账本" -> 6
            else -> 1
        }
    }

    /**
     * Appends one digit to the operand being typed. An integer part is capped at 8 digits and a
     * fraction at 2 digits. An operand that is just "0" has it replaced by a nonzero digit, and a
     * second 0 is ignored. Examples: "5+0" then 7 gives "5+7"; "1.25" then 3 stays "1.25";
     * "12345678" then 9 stays unchanged.
     */
    fun appendDigit(number: String) {
        var amount = tv_bill_amount.text.toString()

        // A bare "0" counts as empty, so the first digit replaces it rather than producing "07".
        if (amount == "0") {
            amount = ""
        }

        // A leading "-" is the sign of an earlier result, so it is stripped into text below, the
        // same checks run on the rest, and the sign is put back on output.
        val leadingChar = if (amount.length >= 1) amount.substring(0, 1) else ""

        if (leadingChar == "-") {
            val text = amount.substring(1, amount.length)
            when {
                // parts[1] is the operand after the operator; only that operand is checked against
                // the limits. For "-2+" it is empty, so the digit is appended directly.
                text.contains("+") -> {
                    val parts = text.split("+")
                    if (parts[1].contains(".")) {
                        val decimals = parts[1].split(".")
                        if (decimals[1].length < 2) {
                            tv_bill_amount.text = "-${text}${number}"
                        }
                    } else if (parts[1].length >= 1) {
                        if (parts[1].substring(0, 1) == "0") {
                            if (number != "0") {
                                if (parts[1].length < 8) {
                                    val updated = text.substring(0, text.length - 1)
                                    tv_bill_amount.text = "-${updated}${number}"
                                }
                            }
                        } else {
                            if (parts[1].length < 8) {
                                tv_bill_amount.text = "-${text}${number}"
                            }
                        }
                    } else {
                        if (parts[1].length < 8) {
                            tv_bill_amount.text = "-${text}${number}"
                        }
                    }
                }
                // Same checks as the "+" case, for text that holds a pending subtraction after the
                // sign.
                text.contains("-") -> {
                    val parts = text.split("-")
                    if (parts[1].contains(".")) {
                        val decimals = parts[1].split(".")
                        if (decimals[1].length < 2) {
                            tv_bill_amount.text = "-${text}${number}"
                        }
                    } else if (parts[1].length >= 1) {
                        if (parts[1].substring(0, 1) == "0") {
                            if (number != "0") {
                                if (parts[1].length < 8) {
                                    val updated = text.substring(0, text.length - 1)
                                    tv_bill_amount.text = "-${updated}${number}"
                                }
                            }
                        } else {
                            if (parts[1].length < 8) {
                                tv_bill_amount.text = "-${text}${number}"
                            }
                        }
                    } else {
                        if (parts[1].length < 8) {
                            tv_bill_amount.text = "-${text}${number}"
                        }
                    }
                }
                // A negative number with no pending operator only limits the fraction to two
                // digits.
                text.contains(".") -> {
                    val decimals = text.split(".")
                    if (decimals[1].length < 2) {
                        tv_bill_amount.text = "-${text}${number}"
                    }
                }
                else -> {
                    if (text.length < 8) {
                        tv_bill_amount.text = "-${text}${number}"
                    }
                }
            }
        } else {
            // Cases with a dot come first. A dot can sit in either operand, so each operator case
            // checks whether the dot belongs to the second operand before applying the fraction
            // limit. "1.5+" then 2 gives "1.5+2".
            when {
                amount.contains(".") -> {
                    when {
                        amount.contains("+") -> {
                            val parts = amount.split("+")
                            if (parts[1].contains(".")) {
                                val decimals = parts[1].split(".")
                                if (decimals[1].length < 2) {
                                    tv_bill_amount.text = "$amount$number"
                                }
                            } else if (parts[1].length >= 1) {
                                if (parts[1].substring(0, 1) == "0") {
                                    if (number != "0") {
                                        if (parts[1].length < 8) {
                                            val updated = amount.substring(0, amount.length - 1)
                                            tv_bill_amount.text = "$updated$number"
                                        }
                                    }
                                } else {
                                    if (parts[1].length < 8) {
                                        tv_bill_amount.text = "$amount$number"
                                    }
                                }
                            } else {
                                if (parts[1].length < 8) {
                                    tv_bill_amount.text = "$amount$number"
                                }
                            }
                        }
                        amount.contains("-") -> {
                            val parts = amount.split("-")
                            if (parts[1].contains(".")) {
                                val decimals = parts[1].split(".")
                                if (decimals[1].length < 2) {
                                    tv_bill_amount.text = "$amount$number"
                                }
                            } else if (parts[1].length >= 1) {
                                if (parts[1].substring(0, 1) == "0") {
                                    if (number != "0") {
                                        if (parts[1].length < 8) {
                                            val updated = amount.substring(0, amount.length - 1)
                                            tv_bill_amount.text = "$updated$number"
                                        }
                                    }
                                } else {
                                    if (parts[1].length < 8) {
                                        tv_bill_amount.text = "$amount$number"
                                    }
                                }
                            } else {
                                if (parts[1].length < 8) {
                                    tv_bill_amount.text = "$amount$number"
                                }
                            }
                        }
                        else -> {
                            // Splitting on the single dot gives the integer part and the fraction;
                            // only the fraction length is checked here.
                            val decimals = amount.split(".")
                            if (decimals[1].length < 2) {
                                tv_bill_amount.text = "$amount$number"
                            }
                        }
                    }
                }
                // No dot anywhere: only the integer limits of the second operand apply.
                amount.contains("+") -> {
                    val parts = amount.split("+")
                    if (parts[1].length >= 1) {
                        if (parts[1].substring(0, 1) == "0") {
                            if (number != "0") {
                                if (parts[1].length < 8) {
                                    val updated = amount.substring(0, amount.length - 1)
                                    tv_bill_amount.text = "$updated$number"
                                }
                            }
                        } else {
                            if (parts[1].length < 8) {
                                tv_bill_amount.text = "$amount$number"
                            }
                        }
                    } else {
                        if (parts[1].length < 8) {
                            tv_bill_amount.text = "$amount$number"
                        }
                    }
                }
                amount.contains("-") -> {
                    val parts = amount.split("-")
                    if (parts[1].length >= 1) {
                        if (parts[1].substring(0, 1) == "0") {
                            if (number != "0") {
                                if (parts[1].length < 8) {
                                    val updated = amount.substring(0, amount.length - 1)
                                    tv_bill_amount.text = "$updated$number"
                                }
                            }
                        } else {
                            if (parts[1].length < 8) {
                                tv_bill_amount.text = "$amount$number"
                            }
                        }
                    } else {
                        if (parts[1].length < 8) {
                            tv_bill_amount.text = "$amount$number"
                        }
                    }
                }
                else -> {
                    // A single operand with no dot gets up to 8 digits: "1234567" accepts one more
                    // digit, "12345678" does not.
                    if (amount.length < 8) {
                        tv_bill_amount.text = "$amount$number"
                    }
                }
            }
        }

        // Same font threshold as the clear key, so the size follows the text length however it
        // changed.
        if (tv_bill_amount.text.length > 19) {
            tv_bill_amount.textSize = 15f
        } else {
            tv_bill_amount.textSize = 18f
        }
    }

    /**
     * Adds a dot to the operand being typed only if that operand has none. An empty operand right
     * after an operator gets "0.", so "3+" becomes "3+0.". A negative "-3" splits on "-" into ""
     * and "3", so it becomes "-3.".
     */
    fun appendDecimalPoint() {
        val amount = tv_bill_amount.text.toString()

        when {
            amount == "0" -> tv_bill_amount.text = "0."
            // When the text already has a dot and no operator, neither inner case matches and the
            // text stays as it is; "1.5" ignores the key.
            amount.contains(".") -> {
                when {
                    amount.contains("+") -> {
                        val parts = amount.split("+")
                        if (!parts[parts.size - 1].contains(".")) {
                            if (parts[parts.size - 1] == "") {
                                tv_bill_amount.text = "${amount}0."
                            } else {
                                tv_bill_amount.text = "$amount."
                            }
                        }
                    }
                    amount.contains("-") -> {
                        val parts = amount.split("-")
                        if (!parts[parts.size - 1].contains(".")) {
                            if (parts[parts.size - 1] == "") {
                                tv_bill_amount.text = "${amount}0."
                            } else {
                                tv_bill_amount.text = "$amount."
                            }
                        }
                    }
                }
            }
            amount.contains("+") -> {
                val parts = amount.split("+")
                if (!parts[parts.size - 1].contains(".")) {
                    if (parts[parts.size - 1] == "") {
                        tv_bill_amount.text = "${amount}0."
                    } else {
                        tv_bill_amount.text = "$amount."
                    }
                }
            }
            amount.contains("-") -> {
                val parts = amount.split("-")
                if (!parts[parts.size - 1].contains(".")) {
                    if (parts[parts.size - 1] == "") {
                        tv_bill_amount.text = "${amount}0."
                    } else {
                        tv_bill_amount.text = "$amount."
                    }
                }
            }
            else -> tv_bill_amount.text = "$amount."
        }
    }

    /**
     * Switches the label set for the current book and type, then rebuilds the grid and its dots
     * and restyles the tabs. In add mode it also resets the remark, date, selected label and
     * amount. Edit mode keeps the prefilled values.
     */
    private fun switchBillType(type: Int) {
        billType = type

        // A book name missing from this list leaves billLabels at its previous value.
        when (accountType) {
            "标准账本" -> billLabels = if (billType == 2) BillRepository.getExpenseLabels() else BillRepository.getIncomeLabels()
            "日常账本" -> billLabels = if (billType == 2) BillRepository.getHomeExpenseLabels() else BillRepository.getBasicIncomeLabels()
            "宠物账本" -> billLabels = if (billType == 2) BillRepository.getPetExpenseLabels() else BillRepository.getPetIncomeLabels()
            "生意账本" -> billLabels = if (billType == 2) BillRepository.getBusinessExpenseLabels() else BillRepository.getBusinessIncomeLabels()
            "家庭账本" -> billLabels = if (billType == 2) BillRepository.getLifeExpenseLabels() else BillRepository.getGiftIncomeLabels()
            "理财账本" -> billLabels = if (billType == 2) BillRepository.getOtherExpenseLabels() else BillRepository.getInvestmentIncomeLabels()
        }

        // The adapter receives a mutable copy, so billLabels itself is not handed over.
        billAdapter.setNewData(billLabels.toMutableList())
        setupIndicator()

        // Add mode only. The label reset reads billLabels[0], so the chosen list must hold at
        // least one label.
        if (dailyBillId == -1L) {
            tv_remark.text = ""

            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = dateFormat.format(calendar.time)
            billDate = dateFormat.format(calendar.time)

            iv_bill_label.setImageResource(billLabels[0].billIconSelect)
            tv_bill_name.text = billLabels[0].billName
            tv_bill_amount.text = "0"
        }

        // The active tab is bold in the accent colour with an accent underline; the other tab is
        // grey with a white underline.
        if (billType == 1) {
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            tv_income.setTextColor(resources.getColor(R.color.colorAccent))
            tv_expend.setTextColor(resources.getColor(R.color.color_999999))
            view_income.setBackgroundColor(resources.getColor(R.color.colorAccent))
            view_expend.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        } else {
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            tv_income.setTextColor(resources.getColor(R.color.color_999999))
            tv_expend.setTextColor(resources.getColor(R.color.colorAccent))
            view_income.setBackgroundColor(resources.getColor(R.color.color_ffffff))
            view_expend.setBackgroundColor(resources.getColor(R.color.colorAccent))
        }
    }

    /**
     * Builds the page dots and registers a scroll listener that moves the highlight. Each call
     * replaces the listener of the call before.
     */
    private fun setupIndicator() {
        // Old dots and the old listener are removed first, so switching type does not leave pages
        // of the previous list behind.
        findViewById<LinearLayout>(R.id.ly_indicator_container).removeAllViews()
        indicatorViews.clear()
        findViewById<RecyclerView>(R.id.ry_bill).clearOnScrollListeners()

        findViewById<RecyclerView>(R.id.ry_bill).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The cast holds because the grid set up in initData uses GridLayoutManager, which
                // extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                // one indicator per page of 8 labels
                for (i in 0..indicatorViews.size - 1) {
                    // A page is lit when the last visible position falls within it. For example,
                    // last visible position 11 lights dot 1 (range 8 to 16) and dims dot 0.
                    if (i * 8 <= lastVisiblePosition && lastVisiblePosition <= (i + 1) * 8) {
                        indicatorViews[i].setImageResource(indicatorIcons[1])
                    } else {
                        indicatorViews[i].setImageResource(indicatorIcons[0])
                    }
                }
            }
        })

        // Ceiling division: 19 labels give 2 full pages plus 1 more, so 3 dots; 16 labels give 2
        // dots.
        var pageCount = billLabels.size / 8
        if (billLabels.size % 8 != 0) {
            pageCount += 1
        }

        for (i in 0..pageCount - 1) {
            val indicatorView = ImageView(this)
            indicatorView.setPadding(6, 0, 6, 0)

            // The first page is highlighted until the user scrolls.
            if (i == 0) {
                indicatorView.setImageResource(indicatorIcons[1])
            } else {
                indicatorView.setImageResource(indicatorIcons[0])
            }

            indicatorViews.add(indicatorView)
            findViewById<LinearLayout>(R.id.ly_indicator_container).addView(indicatorView)
        }
    }

    /**
     * Adds the current amount to the local copy of a month. It raises the month total of the
     * current type, then appends a record to the day whose label matches billDate. If no day
     * matches, it builds a new day and inserts it. As a side effect, billId and dailyBillId are
     * set to the new record and its day, which the callers rely on afterwards.
     */
    fun updateHomeBill(bean: YDHomeBillBean) {
        if (billType == 1) {
            // The amount text is parsed as one plain number. saveBillRecord only reaches this code
            // once the text contains no operator.
            bean.totalIncomeAmount = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
        } else {
            bean.totalExpenditureAmount = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
        }

        // Days are labelled by month and day joined with 月 and 日, so days are matched by this text
        // rather than by id.
        val dateParts = billDate!!.split("-")
        val displayDate = "${dateParts[1]}月${dateParts[2]}日"

        val parsedDate = DateUtils.parse(billDate, "yyyy-MM-dd")
        // The weekday name is only stored when a new day is created.
        val weekDay = getWeekDayName(parsedDate)

        var dailyBills: MutableList<YDHomeBillBean.DailyBillDetail>? = bean.dailyBillDetailList
        var dateFound = false

        // A month without a day list gets a new list, which is stored back on the bean at both
        // possible exits.
        if (bean.dailyBillDetailList == null) {
            dailyBills = ArrayList()
        }

        for (dailyBill in dailyBills!!) {
            if (displayDate == dailyBill.billDate) {
                if (billType == 1) {
                    dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                } else {
                    dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                }

                val billRecords = if (dailyBill.userAccountBooks == null) {
                    ArrayList<YDHomeBillBean.DailyBillDetail.UserAccountBook>()
                } else {
                    dailyBill.userAccountBooks!!
                }

                val newRecord = YDHomeBillBean.DailyBillDetail.UserAccountBook().apply {
                    this.remarks = this@AppendBillActivity.remarks!!
                    this.tagName = this@AppendBillActivity.tagName!!
                    this.billType = this@AppendBillActivity.billType
                    this.booksType = this@AppendBillActivity.getBooksType()
                    this.billName = tv_bill_name.text.toString().trim()
                    // The new record's id comes from the clock plus one. It and its day's id are
                    // copied into billId and dailyBillId.
                    this.id = System.currentTimeMillis() + 1
                    this.dailyBillId = dailyBill.id
                    this@AppendBillActivity.dailyBillId = dailyBill.id
                    this@AppendBillActivity.billId = this.id

                    if (this@AppendBillActivity.billType == 1) {
                        this.billTypeName = "收入"
                    } else {
                        this.billTypeName = "支出"
                    }

                    this.billDate = this@AppendBillActivity.billDate!!
                    this.billAmount = tv_bill_amount.text.toString()
                }

                billRecords.add(newRecord)
                dailyBill.userAccountBooks = billRecords
                bean.dailyBillDetailList = dailyBills
                dateFound = true
            }
        }

        // No day matched: a new day is built holding this single record, and its total starts from
        // the detail's initial amount.
        if (!dateFound) {
            // The newDetail label lets the nested record read the new day's id as its dailyBillId.
            val newDailyBill = YDHomeBillBean.DailyBillDetail().apply newDetail@{
                if (this@AppendBillActivity.billType == 1) {
                    this.incomeAmount = BigDecimal(this.incomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                } else {
                    this.expenditureAmount = BigDecimal(this.expenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                }

                this.billDate = displayDate
                this.weekFlag = weekDay
                this.id = System.currentTimeMillis() + 1

                val billRecords = if (this.userAccountBooks == null) {
                    ArrayList<YDHomeBillBean.DailyBillDetail.UserAccountBook>()
                } else {
                    this.userAccountBooks!!
                }

                val newRecord = YDHomeBillBean.DailyBillDetail.UserAccountBook().apply {
                    this.remarks = this@AppendBillActivity.remarks!!
                    this.tagName = this@AppendBillActivity.tagName!!
                    this.billType = this@AppendBillActivity.billType
                    this.billName = tv_bill_name.text.toString().trim()

                    if (this@AppendBillActivity.billType == 1) {
                        this.billTypeName = "收入"
                    } else {
                        this.billTypeName = "支出"
                    }

                    this.billDate = this@AppendBillActivity.billDate!!
                    this.id = System.currentTimeMillis() + 1
                    this.dailyBillId = this@newDetail.id
                    this.booksType = this@AppendBillActivity.getBooksType()
                    this@AppendBillActivity.billId = this.id
                    this.dailyBillId = this@newDetail.id
                    this@AppendBillActivity.dailyBillId = this@newDetail.id
                    this.billAmount = tv_bill_amount.text.toString()
                }

                billRecords.add(newRecord)
                this.userAccountBooks = billRecords
            }

            // The new day goes in before the first day for which isDateBefore(billDate, that day's
            // first record date) is false. Days with no records are skipped but still counted in
            // insertIndex.
            if (dailyBills.size > 0) {
                var inserted = false
                var insertIndex = 0

                for (dailyBill in dailyBills) {
                    if (dailyBill.userAccountBooks != null && dailyBill.userAccountBooks!!.size > 0) {
                        val existingDate = dailyBill.userAccountBooks!![0].billDate
                        val currentDate = billDate!!

                        if (!isDateBefore(currentDate, existingDate)) {
                            dailyBills.add(insertIndex, newDailyBill)
                            inserted = true
                            break
                        }
                    }

                    insertIndex += 1
                }

                // If no earlier position qualified, the day is appended at the end.
                if (!inserted) {
                    dailyBills.add(insertIndex, newDailyBill)
                }
            } else {
                dailyBills.add(newDailyBill)
            }

            bean.dailyBillDetailList = dailyBills
        }
    }

    /**
     * Runs on the main thread in its own scope (the request itself suspends off it); the job is kept in updateJob.
     */
    private fun updateSingleBill(bean: YDSingleBillBean, type: Int) {
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            EditSingleBillRoutine(bean, this@AppendBillActivity, type).run()
        }
    }

    /**
     * Same pattern as updateSingleBill, but for a new record. The job is kept in saveJob and
     * saveType is passed through to the routine.
     */
    private fun saveSingleBill(bean: YDSingleBillBean, type: Int) {
        saveJob = CoroutineScope(Dispatchers.Main).launch {
            SaveSingleBillRoutine(bean, this@AppendBillActivity, type).run()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A save or update still running when the screen closes is cancelled with it.
        updateJob?.cancel()
        saveJob?.cancel()
    }

    /**
     * Clears the stored token, login flag and phone in the key-value store, then shows a toast. It
     * does not close the screen.
     */
    internal fun logout() {
        CoreMmkvUtils.set("login_token", "")
        CoreMmkvUtils.set("is_login", false)
        CoreMmkvUtils.set("login_phone", "")
        ToastUtils.show("登录失效，请重新登录")
    }

    /**
     * Public setters change the fields only. They do not update tv_time or tv_remark.
     */
    fun setBillDate(date: String) { billDate = date }

    fun setDailyBillId(id: Long) { dailyBillId = id }

    fun setRemarks(text: String) { remarks = text }

    fun setTagName(text: String) { tagName = text }

    fun getBillLabels(): List<YDBillLabelBean> = billLabels

    /**
     * Parses both strings with the given pattern and returns true only when the first is strictly
     * earlier, so equal values give false. An unparseable string makes parse throw.
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-mm-dd")
        val parsedDate1 = dateFormat.parse(nowDate)
        val parsedDate2 = dateFormat.parse(compareDate)
        return parsedDate1.before(parsedDate2)
    }

    /**
     * Used by the local save paths to place a new month entry; it is strict in the same way as
     * isDateBefore.
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-mm")
        val parsedDate1 = dateFormat.parse(nowDate)
        val parsedDate2 = dateFormat.parse(compareDate)
        return parsedDate1.before(parsedDate2)
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 indexes this
     * Sunday-first list, so Wednesday (4) gives index 3.
     */
    fun getWeekDayName(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = date
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (dayOfWeek < 0) {
            dayOfWeek = 0
        }
        return weekDays[dayOfWeek]
    }

    /**
     * A book name outside this list leaves the layout's icon as it is.
     */
    private fun updateAccountIcon() {
        when (accountType) {
            "标准账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_1)
            "日常账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_2)
            "生意账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_3)
            "家庭账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_4)
            "宠物账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_5)
            "理财账本" -> findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.icon_account_type_6)
        }
    }

    /**
     * Evaluates one pending "+" or "-" and writes back the result with two decimals. A leading "-"
     * negates the first operand, and an empty operand counts as zero. "-2+5" gives "3.00", "7+"
     * gives "7.00", "5-8" gives "-3.00".
     */
    fun calculateResult() {
        val amount = tv_bill_amount.text.toString()
        var result = 0.0

        val leadingChar = if (amount.length > 0) amount.substring(0, 1) else ""

        if (leadingChar == "-") {
            val text = amount.substring(1, amount.length)

            if (text.contains("+")) {
                val parts = text.split("+")
                // With the sign stripped, the first operand is rebuilt as negative, so "-2-3"
                // computes -2 - 3 = -5.
                val first = if (parts[0] == "") BigDecimal("-0.0") else BigDecimal("-${parts[0]}")
                val second = if (parts[1] == "") BigDecimal("0.0") else BigDecimal(parts[1])
                result = first.add(second).toDouble()
            }

            if (text.contains("-")) {
                val parts = text.split("-")
                val first = if (parts[0] == "") BigDecimal("-0.0") else BigDecimal("-${parts[0]}")
                val second = if (parts[1] == "") BigDecimal(0.0) else BigDecimal(parts[1])
                result = first.subtract(second).toDouble()
            }
        } else {
            if (amount.contains("+")) {
                val parts = amount.split("+")
                val first = if (parts[0] == "") BigDecimal("0.0") else BigDecimal(parts[0])
                val second = if (parts[1] == "") BigDecimal("0.0") else BigDecimal(parts[1])
                result = first.add(second).toDouble()
            }

            if (amount.contains("-")) {
                val parts = amount.split("-")
                val first = if (parts[0] == "") BigDecimal("0.0") else BigDecimal(parts[0])
                val second = if (parts[1] == "") BigDecimal(0.0) else BigDecimal(parts[1])
                result = first.subtract(second).toDouble()
            }
        }

        // The sum passes through a double, so it is rounded half up to two places: "0.1+0.2" gives
        // 0.30000000000000004, which is written as "0.30".
        val rounded = BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)
        // The result always carries two decimals, so appendDigit accepts no more fraction digits
        // after an evaluation.
        tv_bill_amount.text = rounded.toString()
    }

    /**
     * Saves or updates the bill. Amounts that are zero, or that contain "-" (a pending subtraction
     * or a negative result) or a pending "+", end at the toast at the bottom. Logged-in users go to the server
     * path; otherwise the local month list is updated.
     */
    private fun saveBillRecord(saveType: Int) {
        // The analytics event is recorded before validation, so rejected attempts are counted too.
        MobclickAgent.onEvent(this, "appendBill")

        // These are the literal forms zero can take: the reset value, a typed "0." and
        // calculateResult's "0.00".
        if (!tv_bill_amount.text.equals("0") && !tv_bill_amount.text.equals("0.0")
            && !tv_bill_amount.text.equals("0.00") && !tv_bill_amount.text.equals("0.")
        ) {
            val amountText = tv_bill_amount.text
            // Text containing "-" or a pending "+" skips this block and falls through to the amount toast.
            if (!amountText.contains("-") && !amountText.contains("+")) {
                // The tag is saved as a label on both the server and local paths, before the
                // save-and-continue reset clears it.
                if (!tagName.isNullOrEmpty()) {
                    BillRepository.addBillLabel(tagName!!)
                }
                // Logged-in users go through the network routines; both branches need a
                // connection, otherwise a toast is shown and nothing is saved.
                if (CommonUtils.isLoggedIn()) {
                    if (dailyBillId == -1L) {
                        if (NetworkUtils.isConnected()) {
                            showLoading(R.string.loaing)
                            // The add bean carries no id; the update bean below adds the record id
                            // and the month taken from billDate.
                            val singleBillBean = YDSingleBillBean().apply {
                                this.billAmount = BigDecimal(tv_bill_amount.text.toString())
                                this.billDate = this@AppendBillActivity.billDate!!
                                this.billName = tv_bill_name.text.toString().trim()
                                this.billType = this@AppendBillActivity.billType
                                this.booksType = this@AppendBillActivity.getBooksType()
                                this.remarks = this@AppendBillActivity.remarks!!
                                this.tagName = this@AppendBillActivity.tagName!!
                            }
                            saveSingleBill(singleBillBean, saveType)
                        } else {
                            ToastUtils.show("网络连接失败")
                        }
                    } else {
                        if (NetworkUtils.isConnected()) {
                            showLoading(R.string.loaing)
                            val updateSingleBillBean = YDSingleBillBean().apply {
                                this.billAmount = BigDecimal(tv_bill_amount.text.toString())
                                this.billDate = this@AppendBillActivity.billDate!!
                                this.billName = tv_bill_name.text.toString().trim()
                                this.billType = this@AppendBillActivity.billType
                                this.booksType = this@AppendBillActivity.getBooksType()
                                this.remarks = this@AppendBillActivity.remarks!!
                                this.tagName = this@AppendBillActivity.tagName!!
                                this.id = this@AppendBillActivity.billId

                                if (!this@AppendBillActivity.billDate.isNullOrEmpty()) {
                                    // The first 7 characters of "yyyy-MM-dd" are "yyyy-MM", the
                                    // same month key the local list uses.
                                    this.chooseMonth = this@AppendBillActivity.billDate!!.substring(0, 7)
                                }
                            }
                            updateSingleBill(updateSingleBillBean, saveType)
                        } else {
                            ToastUtils.show("网络连接失败")
                        }
                    }
                } else {
                    // Each LocalBillInfo holds one month of one book, keyed by its date string and
                    // billType book number.
                    val billList = BillRepository.getBillInfoList()

                    var homeBill: YDHomeBillBean? = null
                    // The month of the date chosen now. When editing, this can differ from
                    // chooseMonth if the date was changed.
                    val currentMonth = billDate!!.trim().substring(0, 7)

                    if (dailyBillId == -1L) {
                        val currentBills = billList ?: ArrayList<LocalBillInfo>()

                        for (billInfo in currentBills) {
                            if (billInfo.date == currentMonth && billInfo.billType == getBooksType()) {
                                homeBill = billInfo.jzHomeBillBean
                                updateHomeBill(homeBill!!)
                            }
                        }

                        // No entry for this month and book: a new one is filled through
                        // updateHomeBill and placed before the first entry for which
                        // isMonthBefore(currentMonth, entry.date) is true, or appended.
                        if (homeBill == null) {
                            val newBillInfo = LocalBillInfo().apply {
                                this.date = currentMonth
                                this.billType = this@AppendBillActivity.getBooksType()
                            }

                            val newHomeBill = YDHomeBillBean()
                            updateHomeBill(newHomeBill)
                            newBillInfo.jzHomeBillBean = newHomeBill

                            if (currentBills.size > 0) {
                                var inserted = false
                                var index = 0

                                for (billInfo in currentBills) {
                                    if (isMonthBefore(currentMonth, billInfo.date)) {
                                        inserted = true
                                        break
                                    }
                                    index += 1
                                }

                                if (inserted) {
                                    currentBills.add(index, newBillInfo)
                                } else {
                                    currentBills.add(newBillInfo)
                                }
                            } else {
                                currentBills.add(newBillInfo)
                            }
                        }

                        // The whole list is written back, then YDFromLoginMsg(100) is posted for
                        // subscribers.
                        BillRepository.setBillInfoList(currentBills)
                        EventBus.getDefault().post(YDFromLoginMsg(100))

                        // saveType 2 closes the screen; saveType 1 clears the form for the next
                        // entry.
                        if (saveType == 2) {
                            finish()
                        } else {
                            // updateHomeBill set dailyBillId to the day just written. It goes back
                            // to -1 so the next save adds a new record instead of taking the edit
                            // path.
                            dailyBillId = -1
                            tv_remark.text = ""
                            tagName = ""
                            remarks = ""

                            val calendar = Calendar.getInstance()
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            tv_time.text = dateFormat.format(calendar.time)
                            billDate = dateFormat.format(calendar.time)

                            iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                            tv_bill_name.text = billLabels[0].billName
                            tv_bill_amount.text = "0"
                        }
                    } else if (billList != null) {
                        val updatedBillList = BillRepository.getBillInfoList()

                        if (updatedBillList != null) {
                            // removed: the record left its old day and has to be added again under the new date
                            var removed = false
                            var found = false

                            for (billInfo in updatedBillList) {
                                // The month is found by the month the record had when opened, plus
                                // the book number. found stops the search after the first record
                                // is handled.
                                if (chooseMonth.equals(billInfo.date) && !found && billInfo.billType == getBooksType()) {
                                    val jzHomeBillBean = billInfo.jzHomeBillBean!!
                                    val currentDailyBills = jzHomeBillBean.dailyBillDetailList
                                    billInfo.billType = getBooksType()

                                    for (dailyBill in currentDailyBills!!) {
                                        // The day is matched by id and the record by billId, both
                                        // from the intent or from the last updateHomeBill call.
                                        if (dailyBill.id == dailyBillId && !found) {
                                            val billRecords = dailyBill.userAccountBooks!!
                                            Log.v("修改成功0", billRecords.size.toString())

                                            for (record in billRecords) {
                                                if (record.id != billId || found) {
                                                    continue
                                                }
                                                // The date is unchanged, so the record is updated in
                                                // place and both totals get minus old plus new.
                                                // Example: day expense 30, old record 10, new amount
                                                // 25 gives 30 - 10 + 25 = 45.
                                                if (intentBillDate.equals(billDate)) {
                                                    val newAmount = BigDecimal(tv_bill_amount.text.toString()).toString()

                                                    // The totals are chosen by the old record's type
                                                    // name; in edit mode the type tab of the other kind
                                                    // is hidden.
                                                    if (record.billTypeName == "收入") {
                                                        dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .add(BigDecimal(newAmount))
                                                            .toString()
                                                        jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .add(BigDecimal(newAmount))
                                                            .toString()
                                                    } else {
                                                        dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .add(BigDecimal(newAmount))
                                                            .toString()
                                                        jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .add(BigDecimal(newAmount))
                                                            .toString()
                                                    }

                                                    val amount = BigDecimal(tv_bill_amount.text.toString()).toString()
                                                    record.billAmount = amount
                                                    record.billDate = billDate!!
                                                    record.billName = tv_bill_name.text.toString().trim()
                                                    record.billType = billType
                                                    record.remarks = remarks!!
                                                    record.tagName = tagName!!
                                                    record.booksType = getBooksType()
                                                    Log.v("修改成功", billRecords.size.toString())
                                                } else {
                                                    // The date changed: the old amount comes off both
                                                    // totals and the record is removed here, then added
                                                    // again under the new date below.
                                                    if (record.billTypeName == "收入") {
                                                        dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .toString()
                                                        jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .toString()
                                                    } else {
                                                        dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .toString()
                                                        jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                            .subtract(BigDecimal(record.billAmount))
                                                            .toString()
                                                    }

                                                    // The record is removed while its list is being
                                                    // iterated; the break right after it stops the loop
                                                    // before it advances.
                                                    billRecords.remove(record)
                                                    removed = true
                                                }
                                                found = true
                                                break
                                            }

                                            if (removed) {
                                                // A day with no records left is dropped, so the
                                                // month cleanup below can drop an emptied month.
                                                if (billRecords.isEmpty()) {
                                                    currentDailyBills.remove(dailyBill)
                                                }
                                                found = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // The moved record is added to the month of the new date through
                            // updateHomeBill, which also gives billId and dailyBillId the new
                            // record's ids.
                            if (removed) {
                                var newBillInfo: LocalBillInfo? = null

                                for (billInfo in updatedBillList) {
                                    if (billInfo.date == currentMonth && billInfo.billType == getBooksType()) {
                                        newBillInfo = billInfo
                                        updateHomeBill(newBillInfo.jzHomeBillBean!!)
                                    }
                                }

                                // No entry for the new month yet: one is created and placed with
                                // the same isMonthBefore search as in the add path.
                                if (newBillInfo == null) {
                                    val addBillInfo = LocalBillInfo().apply {
                                        this.date = currentMonth
                                        this.billType = this@AppendBillActivity.getBooksType()
                                    }

                                    val newHomeBill = YDHomeBillBean()
                                    updateHomeBill(newHomeBill)
                                    addBillInfo.jzHomeBillBean = newHomeBill

                                    if (updatedBillList.size > 0) {
                                        var inserted = false
                                        var index = 0

                                        for (billInfo in updatedBillList) {
                                            if (isMonthBefore(currentMonth, billInfo.date)) {
                                                inserted = true
                                                break
                                            }
                                            index += 1
                                        }

                                        if (inserted) {
                                            updatedBillList.add(index, addBillInfo)
                                        } else {
                                            updatedBillList.add(addBillInfo)
                                        }
                                    } else {
                                        updatedBillList.add(addBillInfo)
                                    }
                                }
                            }

                            // drop the first month that has no daily bills left
                            for (billInfo in updatedBillList) {
                                // Months without a day list are skipped; only a month whose list
                                // exists and is empty gets removed.
                                val monthBill = billInfo.jzHomeBillBean!!

                                if (monthBill.dailyBillDetailList == null) {
                                    continue
                                }

                                val dailyBills = billInfo.jzHomeBillBean!!.dailyBillDetailList!!
                                if (dailyBills.size <= 0) {
                                    // The break after removing avoids advancing the iteration over
                                    // the changed list, so at most one month is dropped per save.
                                    updatedBillList.remove(billInfo)
                                    break
                                }
                            }

                            BillRepository.setBillInfoList(updatedBillList)
                            EventBus.getDefault().post(YDFromLoginMsg(100))

                            // The updated bean, carrying any new ids from updateHomeBill, is
                            // returned to the caller under the extra "singleBillBean" with result
                            // code 100.
                            if (saveType == 2) {
                                val updateBillBean = YDSingleBillBean().apply {
                                    this.billAmount = BigDecimal(tv_bill_amount.text.toString())
                                    this.billDate = this@AppendBillActivity.billDate!!
                                    this.billName = tv_bill_name.text.toString().trim()
                                    this.billType = this@AppendBillActivity.billType
                                    this.remarks = this@AppendBillActivity.remarks!!
                                    this.tagName = this@AppendBillActivity.tagName!!
                                    this.id = this@AppendBillActivity.billId

                                    if (!this@AppendBillActivity.billDate.isNullOrEmpty()) {
                                        this.chooseMonth = this@AppendBillActivity.billDate!!.substring(0, 7)
                                    }

                                    this.dailyBillId = this@AppendBillActivity.dailyBillId
                                    this.booksType = this@AppendBillActivity.getBooksType()
                                }

                                ToastUtils.show("修改成功")
                                intent.putExtra("singleBillBean", updateBillBean)
                                setResult(100, intent)
                                finish()
                            } else {
                                // Resets only the remark display, the date, the selected label and
                                // the amount for another entry.
                                tv_remark.text = ""

                                val calendar = Calendar.getInstance()
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                                tv_time.text = dateFormat.format(calendar.time)
                                billDate = dateFormat.format(calendar.time)

                                iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                                tv_bill_name.text = billLabels[0].billName
                                tv_bill_amount.text = "0"
                            }
                        }
                    }
                }

                // Every operator-free non-zero amount returns here, including the network-failure
                // branches, so only the cases excluded above reach the toast.
                return
            }
        }

        // Reached for zero amounts and for any text containing "-" or "+".
        ToastUtils.show("输入金额必须大于0~")
    }
}
