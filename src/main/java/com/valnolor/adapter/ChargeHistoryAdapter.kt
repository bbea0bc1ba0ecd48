/*
 * Binds a grid of day numbers to cells, where -1 marks a blank cell. A real day shows the charging
 * icon and the accent color when ChargeRecords.isCharging reports charging for it. Otherwise it
 * gets the gray text color with the icon hidden.
 */
package com.valnolor.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.helper.ChargeRecords
import com.js.battery.qygj.R

class ChargeHistoryAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.zh_item_charg_history) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        // An item of -1 is a blank cell: no day number and no charging icon.
        if (item == -1) {
            holder.setText(R.id.tv_day, "")
            // INVISIBLE rather than GONE keeps the icon's space, so blank and uncharged cells keep
            // the same size as charged ones.
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
            return
        }
        holder.setText(R.id.tv_day, item.toString())
        // Both branches set the color and the icon state because view holders are reused, so a
        // charged day's accent would otherwise carry over to a later cell.
        if (ChargeRecords.isCharging(item)) {
            holder.setTextColor(
                R.id.tv_day,
                context.getResources().getColor(R.color.colorAccent)
            )
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.VISIBLE
        } else {
            holder.setTextColor(
                R.id.tv_day,
                context.getResources().getColor(R.color.color333333)
            )
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
        }
    }
}
