/*
 * Drives the sectioned home bill list. BaseSectionQuickAdapter sends header items to
 * convertHeader, which shows a day's date, weekday flag and income and expenditure totals. Detail
 * items go to convert, which shows one bill's name, tag, signed amount and label icon inside a
 * swipe-to-reveal row. Taps on tv_lock and ll_bill_details are registered as child clicks, so they
 * reach the adapter's child click listener. One ViewBinderHelper is shared by all rows and keyed
 * by bill id, so open or closed swipe state follows the bill rather than the recycled view.
 */
package com.js.battery.qygj.ui.account.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.androidx.utilcode.CoreSizeUtils
import com.billing.account.chart.BillRepository
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.RRHomeSection
import java.math.BigDecimal

class HomeBillAdapter(mcontext: Context, data: MutableList<RRHomeSection>) :
    BaseSectionQuickAdapter<RRHomeSection, BaseViewHolder>(
        R.layout.item_rv_home_bill_hea,
        R.layout.item_rv_home_bill_details, data) {
    private val mContext: Context
    /**
     * Holds swipe state for every bound row by the id string passed to bind in convert.
     */
    private val swipeHelper = ViewBinderHelper()

    init {
        mContext = mcontext
        addChildClickViewIds(R.id.tv_lock)
        addChildClickViewIds(R.id.ll_bill_details)
        // only one row may be swiped open at a time
        swipeHelper.setOpenOnlyOne(true)
    }

    protected override fun convertHeader(helper: BaseViewHolder, item: RRHomeSection) {
        val detail = item.dailyBillDetail
        val month = helper.getView<TextView>(R.id.tv_month)
        month.text = detail?.billDate
        val week = helper.getView<TextView>(R.id.tv_week)
        week.text = detail?.weekFlag
        val monthIncome = helper.getView<TextView>(R.id.tv_month_income)
        // A total is hidden only when its string form is exactly "0.00", "0" or "0.0"; a value
        // such as "0.000" still counts as non-zero.
        if (detail?.incomeAmount.toString() == "0.00" ||
            detail?.incomeAmount.toString() == "0" ||
            detail?.incomeAmount.toString() == "0.0") {
            monthIncome.visibility = View.GONE
        } else {
            // The total is shown only when the day lists at least one book; with a null or empty
            // list this view's visibility and text are left as they were.
            if (detail!!.userAccountBooks != null) {
                if (detail.userAccountBooks!!.size > 0) {
                    monthIncome.visibility = View.VISIBLE
                    monthIncome.text = "收入：" + detail.incomeAmount
                }
            }
        }
        val monthExpend = helper.getView<TextView>(R.id.tv_month_expend)
        if (detail?.expenditureAmount.toString() == "0.00" ||
            detail?.expenditureAmount.toString() == "0" ||
            detail?.expenditureAmount.toString() == "0.0") {
            monthExpend.visibility = View.GONE
        } else {
            if (detail!!.userAccountBooks != null) {
                if (detail.userAccountBooks!!.size > 0) {
                    monthExpend.visibility = View.VISIBLE
                    monthExpend.text = "支出：" + detail.expenditureAmount
                }
            }
        }
    }

    protected override fun convert(helper: BaseViewHolder, item: RRHomeSection) {
        val book = item.userAccountBook
        val billName = helper.getView<TextView>(R.id.tv_name)
        billName.text = book?.billName
        val tagName = helper.getView<TextView>(R.id.tv_tag_name)
        val tvLabel = helper.getView<TextView>(R.id.tv_label)
        // Both optional views are reset to GONE first because view holders are reused, and only
        // the tag view is turned back on below.
        tagName.visibility = View.GONE
        tvLabel.visibility = View.GONE
        if (book?.tagName?.isNotEmpty() == true) {
            tagName.visibility = View.VISIBLE
            tagName.text = book?.tagName.toString()
        }
        val amount = helper.getView<TextView>(R.id.tv_amount)
        // Only the exact type name "支出" gets a minus sign. Building the value through BigDecimal
        // from the string keeps its scale, so an amount of 12.50 prints as "-12.50".
        if (book!!.billTypeName == "支出") {
            amount.text = "-" + BigDecimal(book.billAmount.toString())
        } else {
            amount.text = BigDecimal(book.billAmount.toString()).toString()
        }
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        Glide.with(context).load(
            BillRepository.getLabelIconRes(book.billName))
            .into(ivIcon)
        helper.setBackgroundColor(R.id.ll_bill_details,
            mContext.resources.getColor(R.color.color_f8f8f8)
        )
        val swipeLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_layout)
        val params = swipeLayout.layoutParams as LinearLayout.LayoutParams
        // The row is sized to the screen width minus 48 dp; at density 3 on a 1080 px screen that
        // gives 1080 − 144 = 936 px.
        params.width = mContext.resources.displayMetrics.widthPixels - CoreSizeUtils.dp2px(
            48f
        )
        swipeLayout.setLayoutParams(params)
        // Binding by bill id restores that bill's open or closed state when its row is rebound.
        swipeHelper.bind(swipeLayout, book.id.toString())
        swipeLayout.setLockDrag(false)
    }
}
