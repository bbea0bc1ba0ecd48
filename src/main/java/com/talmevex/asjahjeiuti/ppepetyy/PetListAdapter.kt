/*
 * Binds each PetData item into an item_pet row, setting its name and loading its picture into a
 * rounded image view.
 */
package com.talmevex.asjahjeiuti.ppepetyy

import com.androidx.utilcode.CoreSizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.zmbvcbmqw.wjlglks.PetData
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PetListAdapter : BaseQuickAdapter<PetData, BaseViewHolder>(R.layout.item_pet) {
    override fun convert(holder: BaseViewHolder, item: PetData) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<RoundImageView>(R.id.iv_pet).apply {
            // Radius 15, margin 0 on all corners, set before every load so each bound row gets the
            // same rounding.
            setTransformation(RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
            loadImage(item.pic, CoreSizeUtils.dp2px(80f))
        }
    }
}
