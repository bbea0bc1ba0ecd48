/*
 * Binds each category statistics entry of a bill chart to one list row, filling in the name, total
 * amount and percentage share. It then loads the icon that BillRepository resolves from the bill
 * name into the row through Glide.
 */
package com.js.battery.qygj.ui.account.adapter

import android.widget.ImageView
import com.billing.account.chart.BillRepository
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDBillChartBean

class BillChartDetailAdapter(amount: String)
    : BaseQuickAdapter<YDBillChartBean.TypeStatisticsList, BaseViewHolder>(R.layout.item_rv_bill_chart_detail){
    private var amount:String
    init {
        this.amount = amount
    }
    override fun convert(helper: BaseViewHolder, item: YDBillChartBean.TypeStatisticsList) {
        helper.setText(R.id.tv_label_name, item.billName).setText(R.id.tv_amount, item.totalAmount.toString());
        // a zero share is shown as the smallest visible share
        if (item.percentage.equals("0.00%")){
            helper.setText(R.id.tv_proportion, "0.01%")
        }else{
            helper.setText(R.id.tv_proportion, item.percentage.toString())
        }
        val ivLabelIcon = helper.getView<ImageView>(R.id.iv_label_icon)
        // billName is forced non-null here, so an entry with a null name throws instead of loading
        // an icon.
        Glide.with(context).load(BillRepository.getLabelIconRes(item.billName!!)).into(
            ivLabelIcon
        )
    }

    fun setAmount(amount: String) {
        this.amount = amount
    }
}
