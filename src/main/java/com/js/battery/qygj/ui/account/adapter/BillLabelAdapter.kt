/*
 * Renders each bill label as a grid cell with its icon and name, and forces every cell to a
 * quarter of the screen width.
 */
package com.js.battery.qygj.ui.account.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.js.battery.qygj.ui.account.bean.YDBillLabelBean

class BillLabelAdapter(mcontext: Context) :
    BaseQuickAdapter<YDBillLabelBean, BaseViewHolder>(R.layout.item_bill_label) {
    private val mContext: Context = mcontext

    override fun convert(helper: BaseViewHolder, item: YDBillLabelBean) {
        val content = helper.getView<LinearLayout>(R.id.ly_content)
        val params = content.layoutParams
        // This is the full display width in pixels, not the width of the list, so a 1080 px screen
        // gives 270 px cells whatever the padding.
        val width =  mContext.resources.displayMetrics.widthPixels
        // four labels per row
        params.width = width / 4
        content.setLayoutParams(params)
        helper.setImageResource(R.id.iv_bill_icon, item.billIcon)
        helper.setText(R.id.tv_label_name, item.billName)
    }
}
