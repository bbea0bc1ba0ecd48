package com.talmevex.asjahjeiuti.ppepetyy

import com.androidx.utilcode.CoreSizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R
import com.zmbvcbmqw.wjlglks.PetData
import uc800uc800ud544ubc30ubc30ud130ud544.ubc30ubc30uc800ud544ud130ubc30.ubc30ubc30uc800ud544ud130ubc30.ubc30ubc30uc800ud544ud130ubc30.ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130_2

class PetListAdapter : BaseQuickAdapter<PetData, BaseViewHolder>(R.layout.item_pet) {
    /**
     * Runs on every bind, so recycled rows always get the transformation and image again; the
     * arguments match the detail page's image.
     */
    override fun convert(holder: BaseViewHolder, item: PetData) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<RoundImageView>(R.id.iv_pet).apply {
            setTransformation(ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130_2(15, 0, ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130_2.ubc30ubc30uc800ud544ud130ubc30_2.ALL))
            loadImage(item.pic, CoreSizeUtils.dp2px(80f))
        }
    }
}
