/*
 * Shows one month's income or expenditure statistics: a line chart of amounts per index, a pie
 * chart of at most five types, a type detail list and the month's bill list, which collapses to
 * five rows. When logged in, requestData fetches the month's bills, hands them to updateHomeBill
 * and only then calls requestOutStats. When logged out, the list is read from BillRepository and
 * the statistics are reset to zero. billType picks which list of each out/in pair feeds the charts
 * and the type list, and the two toggles redraw from that pair. Deleting a row either launches a
 * remote delete or edits the stored local list, saves it and reloads. Coroutine jobs are kept in
 * fields so that onDestroy can cancel them.
 */
package com.billing.account.chart

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utilcode.CoreMmkvUtils
import com.common.utils.CommonUtils
import com.talmevex.asjahjeiuti.basegegh.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.network.api.ApiClient
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.iitellt.stt.ClickBinder
import com.iitellt.stt.DeviceUtils
import com.iitellt.stt.NetworkUtils
import com.iitellt.stt.TitleBarHelper
import com.iitellt.stt.ToastUtils
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.adapter.HomeBillAdapter
import com.js.battery.qygj.ui.account.adapter.BillChartDetailAdapter
import com.js.battery.qygj.ui.account.bean.RRHomeSection
import com.js.battery.qygj.ui.account.bean.YDAllLocalBillCommitBean
import com.js.battery.qygj.ui.account.bean.YDBillChartBean.StatisticsDataList
import com.js.battery.qygj.ui.account.bean.YDBillChartBean.TagStatisticsList
import com.js.battery.qygj.ui.account.bean.YDBillChartBean.TypeStatisticsList
import com.js.battery.qygj.ui.account.bean.YDFromLoginMsg
import com.js.battery.qygj.ui.account.bean.YDHomeBillBean
import com.js.battery.qygj.ui.account.customtime.CustomTimeDialog
import com.js.battery.qygj.ui.account.customtime.DateSelectDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Most state comes in out/in pairs (type, daily and tag statistics, average amounts, type counts).
 * Readers pick one side with the same test, billType == 2, so the two sides must stay filled in
 * step.
 */
@Suppress("DEPRECATION")
class BillChartFragment : BaseFragment() {

    /**
     * Built in initData over visibleSections, and used with !! by updateHomeBill. Anything that
     * reaches updateHomeBill therefore needs initData to have run first.
     */
    private var billSectionAdapter: HomeBillAdapter? = null
    /**
     * Created on the first tap of the time label in mode 0 and reused after that. The range
     * listener is set again on every tap.
     */
    private var customTimeDialog: CustomTimeDialog? = null

    /**
     * Created once, with the month column flag taken from statisticsMode at that moment.
     * setMonthVisible after each show() keeps the column matched to the current mode.
     */
    private var pickerDialog: DateSelectDialog? = null
    /**
     * Holds 1 to 12 with no leading zero. Every "yyyy-MM" key built here pads values below 10, so
     * month 3 becomes "03".
     */
    var month: Int? = null
    var year: Int? = null
    /**
     * Read only when statisticsMode is 0, where the time label, requestOutStats and requestInStats
     * all dereference it with !!.
     */
    var startDate: String? = null
    var endDate: String? = null
    /**
     * Reset to 0 by reloadAll when logged out. This file writes it nowhere else.
     */
    var inTypeCount = 0
    var outTypeCount = 0
    var outAverageAmount: String? = "0.00"
    /**
     * Drives the statistics request parameters. Mode 0 sends startDate and endDate, mode 2 adds
     * monthly, and mode 1 sends only the year. Mode 0 also makes the time label open the range
     * dialog.
     */
    var statisticsMode = 2 //1年 2月
        private set
    /**
     * Read by the charts, the type list, the marker and the pie centre text. It is changed only by
     * the two toggle click handlers in initData.
     */
    var billType = 2 //1：收入 2：支出
        private set

    /**
     * Both flags are set to false before each reload here. This file never reads either one.
     */
    var forceRefresh = false
    var needReload = false
    /**
     * Set true by a long press and false by a plain selection. onChartGestureEnd closes the marker
     * only while this is true, so a tapped marker outlives the end of its gesture.
     */
    var chartTouched = false
    /**
     * Each job field holds only the most recent launch of its kind. requestOutStats and
     * requestInStats both write statisticsJob, so the later call replaces the reference.
     */
    private var statisticsJob: Job? = null
    private var requestDataJob: Job? = null
    private var monthStatsJob: Job? = null
    private var markerJob: Job? = null
    private var localBillJob: Job? = null
    private var deleteDayJob: Job? = null
    private var deleteBillJob: Job? = null
    /**
     * Emptied by reloadAll when logged out. While billType is 2, setupPieChart and refreshTypeList
     * read this list.
     */
    var outTypeStats: MutableList<TypeStatisticsList>? = mutableListOf()
    var inTypeStats: MutableList<TypeStatisticsList>? = mutableListOf()
    /**
     * The one list object bound to typeAdapter. refreshTypeList copies the selected type list into
     * it.
     */
    private var pieTypeList: MutableList<TypeStatisticsList>? = mutableListOf()
    /**
     * Chart x values are positions in this list. Listeners and showMarker index it with the
     * integer part of a point's x.
     */
    var outDailyStats: MutableList<StatisticsDataList>? = mutableListOf()
    var inDailyStats: MutableList<StatisticsDataList>? = mutableListOf()
    var outTagStats: MutableList<TagStatisticsList>? = mutableListOf()
    var inTagStats: MutableList<TagStatisticsList>? = mutableListOf()
    private var typeAdapter: BillChartDetailAdapter? = null
    var inAverageAmount: String? = "0.00"
    /**
     * At most one marker is shown at a time, because showMarker dismisses the previous window
     * before building a new one.
     */
    var markerWindow: PopupWindow? = null
        private set

    /**
     * Each day with bills contributes one header row followed by one row per bill, in the order
     * returned. updateHomeBill rebuilds it.
     */
    private var allSections: MutableList<RRHomeSection> = mutableListOf()
    /**
     * The list object given to billSectionAdapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing it. It holds either the first five of allSections or
     * all of them.
     */
    private var visibleSections: MutableList<RRHomeSection> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.ac_bill_chart

    /**
     * Wires both chart listeners. The gesture listener handles long presses and the end of a
     * gesture; the value listener handles tap selection. Both compute the same marker inputs.
     */
    override fun initView() {

        // Of these gesture callbacks only onChartGestureEnd and onChartLongPressed act. The first
        // closes a touch-opened marker; the second opens a marker at the touched point.
        requireView().findViewById<LineChart>(R.id.line_chart).onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                markerWindow?.let {
                    if (it.isShowing && this@BillChartFragment.chartTouched) {
                        markerWindow?.dismiss()
                    }
                }
            }

            override fun onChartLongPressed(me: MotionEvent?) {
                try {
                    // me is used with !!. Any exception inside this block is caught and dropped,
                    // and then no marker appears.
                    val ex = me!!.x
                    val ey = me.y
                    val high = requireView().findViewById<LineChart>(R.id.line_chart).getHighlightByTouchPoint(ex, ey)
                    if (high != null) {
                        // The integer part of the highlight's x is the list position. For example,
                        // x 3.0 becomes "3.0", which splits into "3" and gives index 3.
                        val xs = high.x.toString().split(".")
                        // Pixel positions are truncated, not rounded. An xPx of 412.7 becomes 412.
                        val xe = high.xPx.toString().split(".")[0].toInt()
                        val ye = high.yPx.toString().split(".")[0].toInt()
                        val statisticsDataList = (if (billType == 2) outDailyStats else inDailyStats)!!
                        // Reads the amount stored in the data list at that position, not the
                        // plotted y value.
                        val hasAmount = statisticsDataList[xs[0].toInt()].statisticsAmount.toDouble() > 0
                        // Pads to at least two decimals. y 12.5 gives "12.5", which has one
                        // decimal, so "12.50" is used. y 12.25 is kept as it is.
                        val y = BigDecimal(high.y.toString()).toString()
                        val yRight = if (y.contains(".")) {
                            val decimals = y.split(".")[1].length
                            if (decimals > 1) {
                                y
                            } else {
                                y + "0"
                            }
                        } else {
                            y
                        }
                        // Set before showMarker so that the end of this gesture can close the
                        // marker it opens.
                        this@BillChartFragment.chartTouched = true
                        // isLong true tells showMarker not to schedule the 2000 ms auto close.
                        showMarker(xs[0].toInt(), hasAmount, xe, ye, yRight, true)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            }
        }
        requireView().findViewById<LineChart>(R.id.line_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Same position, pixel and padding steps as the long-press path. Here h is
                // dereferenced with !! and nothing catches errors.
                val xe = h!!.xPx.toString().split(".")[0].toInt()
                val ye = h.yPx.toString().split(".")[0].toInt()
                val xs = h.x.toString().split(".")
                val statisticsDataList = (if (billType == 2) outDailyStats else inDailyStats)!!
                val hasAmount = statisticsDataList[xs[0].toInt()].statisticsAmount.toDouble() > 0

                val y = BigDecimal(h.y.toString()).toString()
                val yRight = if (y.contains(".")) {
                    val decimals = y.split(".")[1].length
                    if (decimals > 1) {
                        y
                    } else {
                        y + "0"
                    }
                } else {
                    y
                }
                // A selected marker is not closed when the gesture ends. In showMarker's
                // zero-amount branch, isLong false lets it close by itself after 2000 ms.
                this@BillChartFragment.chartTouched = false
                showMarker(xs[0].toInt(), hasAmount, xe, ye, yRight, false)
            }

            override fun onNothingSelected() {
            }
        })
    }

    /**
     * Runs the setup in order. It registers for events, fills year and month from the clock, draws
     * empty charts, binds every handler and adapter, and ends with reloadAll, which needs the
     * adapters built above it.
     */
    override fun initData() {
        // Paired with the unregister call in onDestroyView. Events therefore arrive only while the
        // view exists, which the requireView calls in onEvent rely on.
        EventBus.getDefault().register(this)
        TitleBarHelper.setup(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_title))
        MobclickAgent.onEvent(requireActivity(), "chart")
        val calendar = Calendar.getInstance()
        // year comes from the current clock formatted as four digits and parsed to an Int.
        val yearText = SimpleDateFormat("yyyy").format(
            calendar.apply {
                time = Date()
            }.time
        )
        year = yearText.toInt()

        val calendar1 = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("MM")
        val monthText = simpleDateFormat.format(
            calendar1.apply {
                time = Date()
            }.time
        )
        // Strips a leading zero from the two-digit month, so "03" gives 3 and "11" gives 11.
        if (monthText.substring(0, 1) == "0") {
            month = monthText.substring(1, 2).toInt()
        } else {
            month = monthText.toInt()
        }
        // The label shows the year and month numbers, each followed by its unit character.
        requireView().findViewById<TextView>(R.id.tv_time).text = year.toString() + "年" + month.toString() + "月"

        // At this point the statistics lists are still empty, so the first charts are drawn with
        // no entries.
        val lineDataList = (if (billType == 2) outDailyStats else inDailyStats)!!
        setupLineChart(lineDataList)

        val typeList = (if (billType == 2) outTypeStats else inTypeStats)!!
        setupPieChart(typeList)


        // Expenditure toggle. It makes the expenditure label larger than the income label and
        // redraws both charts and the type list from the out lists.
        requireView().findViewById<LinearLayout>(R.id.ly_out).setOnClickListener {
            billType = 2
            requireView().findViewById<TextView>(R.id.tv_in).textSize = 12f
            requireView().findViewById<TextView>(R.id.tv_out).textSize = 14f
            // Balance is income minus expenditure taken from the two amount TextViews, whichever
            // side is selected. For example, "100.00" minus "30.50" gives "69.50". BigDecimal
            // needs both texts to be numeric, and reloadAll sets them to "0.00".
            requireView().findViewById<TextView>(R.id.tv_balance).text = BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString())).toPlainString()

            val lineData = (if (billType == 2) outDailyStats else inDailyStats)!!
            setupLineChart(lineData)

            val typeList1 = (if (billType == 2) outTypeStats else inTypeStats)!!
            setupPieChart(typeList1)

            refreshTypeList()
        }
        // Income toggle. It mirrors the expenditure toggle with the sizes swapped and billType set
        // to 1.
        requireView().findViewById<LinearLayout>(R.id.ly_in).setOnClickListener {
            billType = 1
            requireView().findViewById<TextView>(R.id.tv_in).textSize = 14f
            requireView().findViewById<TextView>(R.id.tv_out).textSize = 12f
            requireView().findViewById<TextView>(R.id.tv_balance).text = BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString())).toPlainString()

            val lineData = (if (billType == 2) outDailyStats else inDailyStats)!!
            setupLineChart(lineData)
            val typeList = (if (billType == 2) outTypeStats else inTypeStats)!!
            setupPieChart(typeList)
            refreshTypeList()
        }
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_login), object : ClickBinder.ClickCallback {
            override fun onClick() {
                CommonUtils.navigateToLogin(requireActivity(), ReloadChartAction(this@BillChartFragment))
            }
        })
        // This screen is started without a request code, so returning from it does not reach
        // onActivityResult and does not reload.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_add_bill), object : ClickBinder.ClickCallback {
            override fun onClick() {
                startActivity(Intent(requireActivity(), AppendBillActivity::class.java))
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_time), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Mode 0 is a custom date range. setCustomTime runs after show() and requires
                // startDate and endDate to be set already.
                if (statisticsMode == 0) {
                    if (customTimeDialog == null) {
                        customTimeDialog = CustomTimeDialog(requireActivity())
                    }
                    customTimeDialog!!.setClickListener(DateRangePickListener(this@BillChartFragment))
                    customTimeDialog!!.show()
                    customTimeDialog!!.setCustomTime(startDate!!, endDate!!)
                } else {
                    // Modes 1 and 2 share this dialog. The month column is visible only in mode 2.
                    if (pickerDialog == null) {
                        pickerDialog = DateSelectDialog(requireActivity(), statisticsMode == 2, false)
                    }
                    pickerDialog!!.setOnDateSelectListener(YearMonthPickListener(this@BillChartFragment))
                    pickerDialog!!.show()
                    pickerDialog!!.setMonthVisible(statisticsMode == 2)
                }
            }
        })
        // The adapter starts with the amount text of the selected side. refreshTypeList later
        // sends it the current text through setAmount.
        typeAdapter = BillChartDetailAdapter(if (billType == 2) requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString() else requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString())
        requireView().findViewById<RecyclerView>(R.id.ry_type).also {
            // refreshTypeList refills pieTypeList with clear/addAll and never reassigns it, so this
            // same list object stays the one given to the adapter.
            typeAdapter!!.setNewInstance(pieTypeList!!)
            it.adapter = typeAdapter
        }
        // The month bill list scrolls vertically over visibleSections.
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).layoutManager = manager
        billSectionAdapter = HomeBillAdapter(requireActivity(), visibleSections)
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).adapter = billSectionAdapter
        // The label text itself records the state. Matching the collapsed text expands to every
        // section, and anything else collapses back to five. Nothing happens when allSections is
        // empty. subList(0, 5) needs at least five sections, and updateHomeBill shows this row
        // only when there are more than five.
        requireView().findViewById<TextView>(R.id.tv_unfold).setOnClickListener {
            if (allSections.size > 0) {
                visibleSections.clear()
                if (requireView().findViewById<TextView>(R.id.tv_unfold).text.toString() == "查看全部") {
                    requireView().findViewById<TextView>(R.id.tv_unfold).text = "收起全部"
                    requireView().findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.icon_up)
                    visibleSections.addAll(allSections);
                } else {
                    requireView().findViewById<TextView>(R.id.tv_unfold).text = "查看全部"
                    requireView().findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.icon_down)
                    visibleSections.addAll(allSections.subList(0, 5));
                }
                billSectionAdapter!!.notifyDataSetChanged()
            }
        }
        // i is a position in visibleSections, the list the adapter displays, so collapsed rows can
        // never be reached.
        billSectionAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, i: Int) {
                if (v.id == R.id.tv_lock) {
                    MobclickAgent.onEvent(getActivity(), "deleteBill");//region 删除
                    var section = visibleSections[i]

                    // A row with dailyBillDetail is a day header, and deleting it removes the
                    // whole day. Otherwise the row is a single bill in userAccountBook.
                    if (section.dailyBillDetail != null) {
                        val dailyBillDetail = section.dailyBillDetail!!
                        val dayid = dailyBillDetail.id
                        // When logged in, only the remote delete runs, and the stored local list
                        // is not touched.
                        if (CommonUtils.isLoggedIn()) {
                            deleteRemoteDay(dayid)
                        } else {
                            // Finds the stored entry whose date equals this month's "yyyy-MM" key.
                            // In it, the first day with the same id has its income and expenditure
                            // taken off the month totals, and then the day is removed. For
                            // example, totals in 500 and out 300 with a day of in 100 and out 40
                            // become 400 and 260. handled stops any later matches.
                            val localBillList = BillRepository.getBillInfoList()
                            if (localBillList != null) {
                                var handled = false
                                for (info in localBillList) {
                                    if ("${year}-${if (month!! < 10) "0$month" else month}" == info.date && !handled) {
                                        val bean = info.jzHomeBillBean!!
                                        val details = bean.dailyBillDetailList!!
                                        val totalIn = bean.totalIncomeAmount
                                        val totalOut = bean.totalExpenditureAmount
                                        for (detail in details) {
                                            if (detail.id == dayid && !handled) {
                                                val inAmt = detail.incomeAmount
                                                val outAmt = detail.expenditureAmount
                                                bean.totalIncomeAmount = BigDecimal(totalIn).minus(BigDecimal(inAmt)).toString()
                                                bean.totalExpenditureAmount = BigDecimal(totalOut).minus(BigDecimal(outAmt)).toString()
                                                // break follows the removal at once, so the for loop
                                                // never advances its iterator over the changed list.
                                                details.remove(detail)
                                                handled = true
                                                break
                                            }
                                        }
                                    }
                                }
                                // The whole list is saved back even when no day matched. The list
                                // is then redrawn from storage.
                                BillRepository.setBillInfoList(localBillList)
                                needReload = false
                                forceRefresh = false
                                refreshLocalBills()
                            }
                        }
                    } else {
                        // dailyBillId links the bill to its day. billTypeName decides which side
                        // of the totals the amount comes off.
                        val userAccountBook = section.userAccountBook!!
                        val billId = userAccountBook.id
                        val detailId = userAccountBook.dailyBillId
                        val amt = userAccountBook.billAmount
                        val typeName = userAccountBook.billTypeName
                        if (CommonUtils.isLoggedIn()) {
                            deleteRemoteBill(billId)
                        } else {
                            val localBillList = BillRepository.getBillInfoList()
                            if (localBillList != null) {
                                var handled = false
                                for (info in localBillList) {
                                    // Matches the month entry, then the day whose id is
                                    // dailyBillId, then the book whose id is billId. The amount is
                                    // taken off both the day's total and the month's total on the
                                    // side named by billTypeName. For example, a 30 expenditure
                                    // bill turns a day of 80 into 50 and a month of 300 into 270.
                                    if ("${year}-${if (month!! < 10) "0" + month.toString() else "" + month}" == info.date && !handled) {
                                        val bean = info.jzHomeBillBean!!
                                        val list = bean.dailyBillDetailList!!
                                        for (daily in list) {
                                            if (daily.id == detailId && !handled) {
                                                val books = daily.userAccountBooks!!
                                                for (book in books) {
                                                    // Skips every book but the one with billId. Once
                                                    // handled is set, later books are skipped too, so at
                                                    // most one book is removed per tap.
                                                    if (book.id != billId || handled) {
                                                        continue
                                                    }
                                                    // The income label is compared as text. Any other
                                                    // name is treated as expenditure.
                                                    if (typeName == "收入") {
                                                        daily.incomeAmount =
                                                            BigDecimal(daily.incomeAmount).minus(BigDecimal(amt)).toString()
                                                        bean.totalIncomeAmount = BigDecimal(
                                                            bean.totalIncomeAmount
                                                        ).minus(BigDecimal(amt)).toString()
                                                    } else {
                                                        daily.expenditureAmount =
                                                            BigDecimal(daily.expenditureAmount).minus(BigDecimal(amt)).toString()
                                                        bean.totalExpenditureAmount = BigDecimal(
                                                            bean.totalExpenditureAmount
                                                        ).minus(BigDecimal(amt)).toString()
                                                    }
                                                    books.remove(book)
                                                    handled = true
                                                    break
                                                }
                                                // 当天已无账单时移除整天
                                                if (books.size == 0) {
                                                    list.remove(daily)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                BillRepository.setBillInfoList(localBillList)
                                needReload = false
                                forceRefresh = false
                                refreshLocalBills()
                            }
                        }
                    }
                    // endregion
                } else if (v.id == R.id.ll_bill_details) {
                    // region 详情
                    var section = visibleSections[i]
                    if (section.userAccountBook != null) {
                        val detail = section.userAccountBook!!
                        val intent = Intent(context, BillDetailActivity::class.java)
                        intent.putExtra("billId", detail.id)
                        intent.putExtra("accountType", "标准账本")
                        intent.putExtra("dailyBillId", detail.dailyBillId)
                        intent.putExtra("billTypeName", detail.billTypeName)
                        intent.putExtra("billName", detail.billName)
                        // The amount is passed as a string. chooseMonth carries the same padded
                        // "yyyy-MM" key that the local lookups use.
                        intent.putExtra("billAmount", detail.billAmount.toString())
                        intent.putExtra("billDate", detail.billDate)
                        intent.putExtra("remarks", detail.remarks)
                        intent.putExtra("tagName", detail.tagName)
                        intent.putExtra("billType", detail.billType)
                        intent.putExtra("chooseMonth","${year}-${if (month!! < 10) "0" + month.toString() else "" + month}")
                        // Request code 100 makes onActivityResult reload when this screen returns,
                        // whatever its result code.
                        startActivityForResult(intent, 100)
                    }
                    //endregion
                }
            }
        })

        // Called last because reloadAll can reach updateHomeBill, which uses billSectionAdapter
        // with !!.
        reloadAll()
    }

    /**
     * These scopes are created with CoroutineScope(Dispatchers.Main) and are not bound to the
     * fragment's lifecycle. The fields here are the only handles used to stop them. The job
     * launched by forceLogoutRequest is not kept, so it is not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (statisticsJob != null && statisticsJob!!.isActive) statisticsJob!!.cancel()
        if (monthStatsJob != null && monthStatsJob!!.isActive) monthStatsJob!!.cancel()
        if (markerJob != null && markerJob!!.isActive) markerJob!!.cancel()
        if (requestDataJob != null && requestDataJob!!.isActive) requestDataJob!!.cancel()
        if (localBillJob != null && localBillJob!!.isActive) localBillJob!!.cancel()
        if (deleteDayJob != null && deleteDayJob!!.isActive) deleteDayJob!!.cancel()
        if (deleteBillJob != null && deleteBillJob!!.isActive) deleteBillJob!!.cancel()
    }

    /**
     * Always sends billType 2, whatever the selected side. It runs only after requestData has
     * loaded the month bills successfully.
     */
    private fun requestOutStats() {
        val paramMap = HashMap<String, Any>()
        paramMap["year"] = year!!
        if (statisticsMode == 0) {
            paramMap["startDate"] = startDate!!
            paramMap["endDate"] = endDate!!
        } else {
            if (statisticsMode == 2) {
                paramMap["monthly"] = month!!
            }
        }
        paramMap["statisticsMode"] = statisticsMode
        paramMap["billType"] = 2
        statisticsJob = CoroutineScope(Dispatchers.Main).launch {
            RequestOutDataCoroutine(paramMap, this@BillChartFragment).run()
        }
    }

    /**
     * Clears the stored token, the login flag and the phone number, shows the expired-login toast,
     * and then sends forceLogoutRequest.
     */
    internal fun logout() {
        CoreMmkvUtils.set("login_token", "")
        CoreMmkvUtils.set("is_login", false)
        CoreMmkvUtils.set("login_phone", "")
        ToastUtils.show("登录失效，请重新登录")
        forceLogoutRequest()
    }

    /**
     * The map keeps insertion order. The token is added only when the stored value is non-empty.
     * logout stores an empty one just before this call, so on that path the map carries only the
     * app source and the device id.
     */
    private fun forceLogoutRequest() {
        val extraParam: MutableMap<String, Any> = LinkedHashMap()
        extraParam["appSource"] = "qydcgj"
        extraParam["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!CoreMmkvUtils.getString("login_token").isNullOrEmpty()
        ) extraParam["token"] = CoreMmkvUtils.getString("login_token")

        CoroutineScope(Dispatchers.Main).launch {
            fetchToken(extraParam)
        }
    }

    /**
     * Same parameters as requestOutStats, except billType 1. This file never calls it.
     */
    internal fun requestInStats() {
        val paramMap = HashMap<String, Any>()
        paramMap["year"] = year!!
        if (statisticsMode == 0) {
            paramMap["startDate"] = startDate!!
            paramMap["endDate"] = endDate!!
        } else {
            if (statisticsMode == 2) {
                paramMap["monthly"] = month!!
            }
        }
        paramMap["statisticsMode"] = statisticsMode
        paramMap["billType"] = 1
        statisticsJob = CoroutineScope(Dispatchers.Main).launch {
            requestInData(paramMap)
        }
    }


    /**
     * Builds one entry per list item, with x equal to the item's position (0 to n-1) and y equal
     * to its amount. Axis labels use each item's index field. The left axis runs from 0 to the
     * largest positive amount. Every call replaces the chart data and replays a 1000 ms X
     * animation.
     */
    fun setupLineChart(statisticsDataList: MutableList<StatisticsDataList>) {

        val entries: MutableList<Entry> = ArrayList()

        val colors: MutableList<Int> = ArrayList()

        val xValues: MutableList<String> = ArrayList()

        var maxAmount = 0f

        var xIndex = 0
        for (i in statisticsDataList.indices) {
            entries.add(
                Entry(
                    xIndex.toFloat(),
                    statisticsDataList[i].statisticsAmount.toFloat()
                )
            )
            xIndex++
            xValues.add(
                statisticsDataList[i].index.toString()
            )
            // Points above zero are coloured with the accent colour and all others grey. maxAmount ends
            // as the largest positive amount, or 0 when none is above zero, and is assigned to the
            // left axis.
            if (statisticsDataList[i].statisticsAmount.toFloat() > 0) {
                if (statisticsDataList[i].statisticsAmount.toFloat() > maxAmount) {
                    maxAmount = statisticsDataList[i].statisticsAmount.toFloat()
                }
                colors.add((getResources().getColor(R.color.colorAccent)))
            } else {
                colors.add((getResources().getColor(R.color.color_dddddd)))
            }
        }

        // The empty label is unused because the legend is disabled below.
        val lineDataSet =
            LineDataSet(entries, "")

        lineDataSet.setDrawValues(false)
        lineDataSet.lineWidth = 2.5f
        // Point colours follow the entry order, so point i takes colors[i].
        lineDataSet.setCircleColors(colors)

        lineDataSet.color = Color.parseColor("#10D893")
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = getResources().getDrawable(R.drawable.bill_chart_yy)
        lineDataSet.circleHoleRadius = 0f
        // The later setDrawValues(false) on LineData applies to its data sets, so no values are
        // drawn in the end.
        lineDataSet.setDrawValues(true)

        val lineData = LineData(lineDataSet)
        requireView().findViewById<LineChart>(R.id.line_chart).data = lineData
        lineData.setDrawValues(false)


        val xAxis = requireView().findViewById<LineChart>(R.id.line_chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 10f
        xAxis.setDrawGridLines(false)



        val leftAxis = requireView().findViewById<LineChart>(R.id.line_chart).axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(true)
        // When no amount is above zero, the maximum equals the minimum of 0.
        leftAxis.axisMaximum = maxAmount
        leftAxis.textColor = Color.parseColor("#999999")

        requireView().findViewById<LineChart>(R.id.line_chart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.line_chart).axisRight.isEnabled = false
        requireView().findViewById<LineChart>(R.id.line_chart).axisLeft.isEnabled = true

        requireView().findViewById<LineChart>(R.id.line_chart).description.isEnabled = false
        xAxis.valueFormatter = IndexAxisValueFormatter(xValues)
        // More than 12 points gives a label count of 12, which is not forced. Otherwise the count
        // equals the number of points and is forced. For example, 31 daily points get 12 labels,
        // while 12 monthly points get exactly 12 forced labels.
        if (xValues.size != 1 && xValues.size > 12) xAxis.labelCount = 12 else xAxis.setLabelCount(xValues.size, true)

        requireView().findViewById<LineChart>(R.id.line_chart).setScaleEnabled(false)

        requireView().findViewById<LineChart>(R.id.line_chart).setNoDataText("暂无数据")
        requireView().findViewById<LineChart>(R.id.line_chart).invalidate()
        requireView().findViewById<LineChart>(R.id.line_chart).animateX(1000)
    }

    //设置饼状图
    fun setupPieChart(typeStatisticsList: MutableList<TypeStatisticsList>) {

        val pieEntrys: MutableList<PieEntry> = ArrayList()
        var topTypes = typeStatisticsList
        if (topTypes.size > 5) {
            // subList returns a view of the caller's list, not a copy, so the entries are read
            // from that list.
            topTypes = topTypes.subList(0, 5)
        }
        for (i in topTypes.indices) {
            pieEntrys.add(
                PieEntry(
                    topTypes[i].totalAmount!!.toFloat(),
                    topTypes[i].billName
                )
            )
        }
        requireView().findViewById<PieChart>(R.id.circle_chart).setTransparentCircleRadius(dp2px(165f).toFloat() / 2)
        requireView().findViewById<PieChart>(R.id.circle_chart).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.circle_chart).isDrawHoleEnabled = true
        requireView().findViewById<PieChart>(R.id.circle_chart).setHoleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.circle_chart).setHoleRadius(dp2px(165f) / 10.toFloat())
        requireView().findViewById<PieChart>(R.id.circle_chart).animateXY(1000, 1000)
        // The centre text names expenditure or income to match billType at the time of the call.
        requireView().findViewById<PieChart>(R.id.circle_chart).centerText = if (billType == 2) "总支出" else "总收入"
        requireView().findViewById<PieChart>(R.id.circle_chart).setCenterTextColor(Color.GRAY)
        requireView().findViewById<PieChart>(R.id.circle_chart).setCenterTextRadiusPercent(dp2px(165f) / 2f)
        requireView().findViewById<PieChart>(R.id.circle_chart).setCenterTextSize(10f)
        requireView().findViewById<PieChart>(R.id.circle_chart).setCenterTextTypeface(null)
        requireView().findViewById<PieChart>(R.id.circle_chart).setDrawCenterText(true)

        val pieDataSet = PieDataSet(pieEntrys, "")
        pieDataSet.setColors(*ColorTemplate.JOYFUL_COLORS)
        // Gap between slices, for example 30 px at density 3.
        pieDataSet.sliceSpace = dp2px(10f).toFloat()
        pieDataSet.valueLinePart1Length = 0.4f
        pieDataSet.valueLinePart2Length = 0.2f
        pieDataSet.valueLineColor = Color.BLACK
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        requireView().findViewById<PieChart>(R.id.circle_chart).setDrawEntryLabels(true)
        requireView().findViewById<PieChart>(R.id.circle_chart).setEntryLabelColor(Color.GRAY)
        requireView().findViewById<PieChart>(R.id.circle_chart).setEntryLabelTextSize(10f)
        val pieData = PieData(pieDataSet)
        // A value text size of 0 hides the numbers. Only the entry labels are drawn, outside the
        // slices with lines to them.
        pieData.setValueTextSize(0f)
        requireView().findViewById<PieChart>(R.id.circle_chart).data = pieData
        val legend = requireView().findViewById<PieChart>(R.id.circle_chart).legend
        legend.isEnabled = false
    }

    /**
     * Refills the adapter's bound list from the selected side, then passes the adapter the amount
     * text currently shown for that side. typeAdapter is used with !!, so initData must have run.
     */
    internal fun refreshTypeList() {
        pieTypeList?.clear()
        pieTypeList?.addAll((if (billType == 2) outTypeStats else inTypeStats)!!)
        typeAdapter?.notifyDataSetChanged()
        typeAdapter!!.setAmount(if (billType == 2) requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString() else requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString())
    }

    /**
     * Delivered on the main thread. Tag -1 or 100 reloads. Tag 1 shows the data panel and turns
     * every stored book into an upload record. An empty result reloads instead of uploading, and
     * without a network only a toast appears and nothing reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: YDFromLoginMsg) {
        if (event.tag == -1 || event.tag == 100) {
            reloadAll()
        } else if (event.tag == 1) { //本地账本数据上传
            requireView().findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.GONE
            val localBillList = BillRepository.getBillInfoList()
            localBillList?.let {
                // A stored list with no entries skips the upload and reloads directly.
                if (localBillList.size > 0) {
                    val uploadLocalBillBean = YDAllLocalBillCommitBean()
                    uploadLocalBillBean.userAccountBooks = mutableListOf()
                    localBillList.forEach { bill ->

                        val jzHomeBillBean = bill.jzHomeBillBean!!
                        val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                        dailyBillDetailList.forEach { detail ->
                            val userAccountBooks = detail.userAccountBooks!!
                            userAccountBooks.forEach { book ->
                                val account = YDAllLocalBillCommitBean.UserAccount()
                                // The stored amount is parsed into a BigDecimal. booksType comes
                                // from the outer stored entry, and billType comes from the book
                                // itself.
                                account.billAmount =
                                    BigDecimal(book.billAmount)
                                account.billDate = book.billDate
                                account.billName = book.billName
                                account.booksType = bill.billType
                                account.billType = book.billType
                                account.remarks = book.remarks
                                account.tagName = book.tagName
                                uploadLocalBillBean.userAccountBooks!!.add(account)
                            }
                        }
                    }
                    if (NetworkUtils.isConnected()) {
                        // Entries can exist while holding no books, so the record count is checked
                        // apart from the entry count.
                        if (uploadLocalBillBean.userAccountBooks == null || uploadLocalBillBean.userAccountBooks!!.size <= 0) {
                            needReload = false
                            forceRefresh = false
                            reloadAll()
                            return
                        }
                        batchUploadLocal(uploadLocalBillBean)
                    } else {
                        ToastUtils.show("网络连接失败")
                    }
                } else {
                    needReload = false
                    forceRefresh = false
                    reloadAll()
                }

            }
        }
    }

    /**
     * Unregistering here ends event delivery together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            reloadAll()
        }
    }

    /**
     * Opens a chart marker for position x in the selected daily list. Any marker already shown is
     * closed first. xe and ye are pixel offsets inside the chart. amount is the padded text from
     * the listeners. isLong marks a long press.
     */
    fun showMarker(
        x: Int,
        hasAmount: Boolean,
        xe: Int,
        ye: Int,
        amount: String,
        isLong: Boolean
    ) {
        if (markerWindow != null && markerWindow!!.isShowing) markerWindow!!.dismiss()
        MobclickAgent.onEvent(requireActivity(), "chartHint")
        val contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_chart_marker, null)

        // -2 is WRAP_CONTENT for both sides. false makes the window non-focusable, and outside
        // touches can close it.
        markerWindow = PopupWindow(contentView, -2, -2, false)
        markerWindow!!.isOutsideTouchable = true

        val statisticsDataList = (if (billType == 2) outDailyStats else inDailyStats)!!
        // indexStartDate and indexEndDate of this item are read with !! when hasAmount is true.
        val statisticsData = statisticsDataList[x]

        val llHaveAmount = contentView.findViewById<LinearLayout>(R.id.ll_have_amount)
        val tvAmountMark = contentView.findViewById<TextView>(R.id.tv_amount)
        val tvMonthMark = contentView.findViewById<TextView>(R.id.tv_time_market)
        // hasAmount means the point's amount is above zero. The popup then waits for a one-record query
        // over that point's date range, sorted by bill_amount. Offline, a toast appears and the
        // popup is never shown.
        if (hasAmount) {
            llHaveAmount.visibility = View.VISIBLE
            val paramMap = HashMap<String, Any>()
            paramMap["pageNum"] = 1
            paramMap["pageSize"] = 1
            paramMap["billType"] = billType
            paramMap["startDate"] = statisticsData.indexStartDate!!
            paramMap["endDate"] = statisticsData.indexEndDate!!
            //添加排序
            paramMap["sortField"] = "bill_amount"
            if (NetworkUtils.isConnected()) {
                // In this branch the popup is neither placed nor closed here. showChartPopup
                // receives the pixel position, the chart and isLong.
                markerJob = CoroutineScope(Dispatchers.Main).launch {
                    showChartPopup(paramMap, tvMonthMark, tvAmountMark, amount, this@BillChartFragment, xe, requireView().findViewById<LineChart>(R.id.line_chart), ye, isLong)
                }
            } else {
                ToastUtils.show("网络连接失败")
            }
        } else {
            llHaveAmount.visibility = View.GONE
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val widthPixels = displayMetrics.widthPixels
            val location = IntArray(2)
            requireView().findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)

            // measure(0, 0) passes UNSPECIFIED specs, so the popup's natural size is known before
            // it is shown.
            markerWindow!!.contentView.measure(0, 0)
            val heightPx = markerWindow!!.contentView.measuredHeight
            val widthPx = markerWindow!!.contentView.measuredWidth
            // For example, 21 dp at density 3 is 63 px.
            val du = dp2px(21f)
            // The bottom edge sits at the touch y, ye. Horizontally it
            // is centred on xe - 10 unless near an edge; near the right edge it ends at xe - 10.
            // Example: widthPx 200, xe 500, du 63 on a 1080 px screen gives left = chart x + 390.
            if (widthPx + xe > widthPixels) {
                // Right-edge case. With widthPx 200 and xe 950 on a 1080 px screen, 1150 is more
                // than 1080, so left is chart x + 740.
                markerWindow!!.showAtLocation(requireView().findViewById<LineChart>(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + xe - 10 - widthPx, location[1] + ye - heightPx)
            } else if (xe + du - widthPx / 2 < 0) {
                // Left-edge case. The left edge is placed at chart x - 10 - du, whatever xe is.
                // With xe 20, widthPx 200 and du 63, 20 + 63 - 100 is -17, so left is chart x -
                // 73.
                markerWindow!!.showAtLocation(requireView().findViewById<LineChart>(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + xe - 10 - (xe + du), location[1] + ye - heightPx)
            } else {
                markerWindow!!.showAtLocation(requireView().findViewById<LineChart>(R.id.line_chart), Gravity.NO_GRAVITY, location[0] + xe - 10 - widthPx / 2, location[1] + ye - heightPx)
            }
            // Only markers not opened by touch time out, after 2000 ms.
            // The delayed close holds this popup, so it never closes a newer marker.
            if (!isLong) {
                val window = markerWindow!!
                contentView.postDelayed({
                    if (window.isShowing) {
                        window.dismiss()
                    }
                }, 2000)
            }
        }
    }

    /**
     * Converts dp to px with the system display density, rounding by adding 0.5 before truncating.
     * For example, 21 dp at density 2.75 gives 58.25, which becomes 58.
     */
    fun dp2px(f: Float): Int {
        return (f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The upload job is kept in localBillJob so that onDestroy can cancel it. The task receives
     * this coroutine's scope.
     */
    private fun batchUploadLocal(uploadCommit: YDAllLocalBillCommitBean) {
        localBillJob = CoroutineScope(Dispatchers.Main).launch {
            LocalBillCommitTask(uploadCommit, this@BillChartFragment).invoke(this)
        }
    }

    /**
     * Without a network this only shows a toast. Neither the list nor the stored data changes.
     */
    private fun deleteRemoteDay(id: Long) {
        if (NetworkUtils.isConnected()) {
            deleteDayJob = CoroutineScope(Dispatchers.Main).launch {
                DeleteDayBillCoroutine(id, this@BillChartFragment).run()
            }
        } else {
            ToastUtils.show("网络连接失败")
        }
    }

    /**
     * Logged in and online, it clears both flags and calls requestData. Logged in and offline, it
     * only shows a toast and keeps the current data. Logged out, it redraws the list from storage,
     * hides the data panel, zeroes every statistic and amount text, and redraws both charts empty.
     */
    internal fun reloadAll() {
        if (CommonUtils.isLoggedIn()) {
            requireView().findViewById<LinearLayout>(R.id.ly_no_data).visibility =
                View.GONE
            // 当前月账单列表数据
            if (NetworkUtils.isConnected()) {
                needReload = false
                forceRefresh = false
                requestData()
            } else {
                ToastUtils.show("网络连接失败")
            }
        } else {
            //当前月账单列表数据
            refreshLocalBills()
            // Hidden after refreshLocalBills has run. updateHomeBill makes this panel visible only
            // when logged in.
            requireView().findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.VISIBLE
            inAverageAmount = "0.00"
            inTypeCount = 0
            outAverageAmount = "0.00"
            outTypeCount = 0
            outTypeStats?.clear()
            inTypeStats?.clear()
            typeAdapter?.notifyDataSetChanged()
            outDailyStats?.clear()
            inDailyStats?.clear()
            inTagStats?.clear()
            outTagStats?.clear()
            setupPieChart((if (billType == 2) outTypeStats else inTypeStats)!!)
            requireView().findViewById<TextView>(R.id.tv_amount_out).text = "0.00"
            requireView().findViewById<TextView>(R.id.tv_amount_in).text = "0.00"
            requireView().findViewById<TextView>(R.id.tv_balance).text = "0.00"
            setupLineChart((if (billType == 2) outDailyStats else inDailyStats)!!)
        }
    }

    private fun deleteRemoteBill(billId: Long) {
        if (NetworkUtils.isConnected()) {
            deleteBillJob = CoroutineScope(Dispatchers.Main).launch {
                deleteBillCoroutine(billId)
            }
        } else {
            ToastUtils.show("网络连接失败")
        }
    }

    /**
     * Requests the month key "yyyy-MM" and ends both refresh indicators once the response arrives.
     * Code 200 rebuilds the list and then starts the statistics request. A code reported as not
     * logged in calls logout, and any other code shows the server message.
     */
    fun requestData() {

        if (NetworkUtils.isConnected()) {
            requestDataJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val resp = ApiClient(1).create().getMonthlyBills(
                        if (month!! < 10) "${year}-0${month}" else "${year}-${month}", 1
                    )

                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (resp.code == 200) {
                        // Cast to YDHomeBillBean. A failed cast lands in the catch block below.
                        val bill = resp.data as YDHomeBillBean
                        updateHomeBill(bill)
                        requestOutStats()
                    } else if (CommonUtils.isNotLoggedIn(resp.code, resp.message)) {
                        ToastUtils.show("登录失效，请重新登录")
                        logout()
                    } else {
                        ToastUtils.show(resp.message)
                    }
                } catch (e: Exception) {
                    // The view may be gone by now (the screen was left), so it is not required here.
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (view != null) ToastUtils.show(e.toString())
                }

            }
        } else {
            ToastUtils.show("网络连接失败")
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }

    }


    /**
     * Rebuilds allSections and visibleSections from the day list, which is used with !!. For
     * example, day A with 2 bills, day B with none and day C with 4 give A, a1, a2, C, c1 to c4.
     * That makes 8 sections, so the list starts collapsed at 5. It then switches between the list
     * views and the no-bill placeholder.
     */
    fun updateHomeBill(bill: YDHomeBillBean) {
        allSections.clear()
        visibleSections.clear()
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).removeAllViews()
        val details = bill.dailyBillDetailList!!
        if (details.isNotEmpty()) {
            details.forEach {
                val homeSection = RRHomeSection(true, it)
                allSections.add(homeSection)
                val list = it.userAccountBooks
                if (list?.isNotEmpty() == true) {
                    list.forEach {
                        val homeSection = RRHomeSection(it)
                        allSections.add(homeSection)
                    }
                } else {
                    // Takes back the header added above, so a day with no bills gets no row.
                    allSections.remove(homeSection)
                }
            }
        }
        if (allSections.size > 0) {
            if (CommonUtils.isLoggedIn()) {
                requireView().findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.GONE
            // Starts collapsed with the first 5 rows, and the unfold row says so. The unfold row is
            // hidden when everything already fits.
            if (allSections.size > 5) {
                visibleSections.addAll(allSections.subList(0, 5))
                requireView().findViewById<TextView>(R.id.tv_unfold).text = "查看全部"
                requireView().findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.icon_down)
            } else {
                visibleSections.addAll(allSections)
                requireView().findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }
        // One full notify covers both the clear and the refill of visibleSections.
        billSectionAdapter!!.notifyDataSetChanged()

    }


    /**
     * Finds stored entries whose date equals this month's padded key and whose own billType is 1.
     * That field belongs to the entry and is not this fragment's billType. Each match calls
     * updateHomeBill, which clears the lists first, so if several match, the last one is what
     * shows.
     */
    fun refreshLocalBills() {
        var found = false
        BillRepository.getBillInfoList()?.forEach {
            if (it.date == "${year}-${if (month!! < 10) "0$month" else month}" && 1 == it.billType) {
                updateHomeBill(it.jzHomeBillBean!!)
                found = true
            }
        }

        //展示占位图
        if (!found) {
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }

        // Both refresh indicators end here, whether or not a match was found.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }
}
