/*
 * Turns each NetSpeedRecord into one row of cs_item_netspeed_history. BaseQuickAdapter inflates
 * the row and calls convert for each item it binds. convert copies the record's creation time,
 * download speed, upload speed and nds text into that row's views.
 */
package com.talmevex.asjahjeiuti.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.bean.NetSpeedRecord

/**
 * 历史记录适配器
 */
class NetSpeedHistoryAdapter(private val activity: Activity) :
    BaseQuickAdapter<NetSpeedRecord, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    override fun convert(holder: BaseViewHolder, item: NetSpeedRecord) {

        holder.setText(R.id.tv_createTime, item.createTime)
        holder.setText(R.id.tv_downSpeed, item.downSpeed)
        holder.setText(R.id.tv_upSpeed, item.upSpeed)
        holder.setText(R.id.tv_nds   , item.nds)
    }
}
