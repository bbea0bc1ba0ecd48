/*
 * Draws CpuItem rows, each showing its content text and either a progress indicator or a
 * completion icon, chosen by isComplete.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R

class CpuItemAdapter(private val mcontext: Context) :
    BaseQuickAdapter<CpuItem,BaseViewHolder>(R.layout.zh_item_phone_cpu)
{
    override fun convert(holder: BaseViewHolder, item: CpuItem) {
        holder.setText(R.id.tv_clear_name, item.content)
        // Both branches set both views because rows are recycled. If only one view were set, a row
        // could keep showing the previous item's state.
        if (!item.isComplete) {
            holder.setVisible(R.id.progress, true)
            holder.setGone(R.id.iv_complate, true)
        } else {
            holder.setGone(R.id.progress, true)
            holder.setVisible(R.id.iv_complate, true)
        }

    }
}
