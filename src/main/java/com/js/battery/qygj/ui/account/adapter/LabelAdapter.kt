/*
 * Shows each label's text on a colored background, and the color is picked by the row's adapter
 * position from a fixed list of six.
 */
package com.js.battery.qygj.ui.account.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.LabelBean

class LabelAdapter(mcontext: Context)
    : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label) {

    private val mContext: Context = mcontext

    /**
     * Stores color resource ids, which are resolved to actual colors in convert.
     */
    private val colors = ArrayList<Int>()

    init {
        colors.add(R.color.color_FFB300)
        colors.add(R.color.color_9590FF)
        colors.add(R.color.color_02BFFF)
        colors.add(R.color.color_00DC9F)
        colors.add(R.color.color_F75C90)
        colors.add(R.color.color_BD69DC)
    }

    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        helper.setText(R.id.tv_label, item.labelContent)
        // The colors are indexed directly by adapterPosition, so only positions 0 to 5 have a
        // color, with position 0 getting the first color.
        helper.setBackgroundColor(R.id.tv_label,mContext.resources.getColor(colors[helper.adapterPosition]))
    }
}
