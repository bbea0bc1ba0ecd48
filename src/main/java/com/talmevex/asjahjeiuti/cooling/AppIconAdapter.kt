/*
 * Loads each Drawable in the list into the icon view of its own row, using Glide for the loading.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.battery.qygj.R

class AppIconAdapter(private val mcontext: Context) :
    BaseQuickAdapter<Drawable,BaseViewHolder>(R.layout.zh_item_app)
{
    /**
     * This runs once per bound row and loads the given drawable into iv_app_icon.
     */
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_app_icon))
    }
}
