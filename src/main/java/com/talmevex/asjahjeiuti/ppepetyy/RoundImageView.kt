/*
 * The three setters only record options. Each loadImage builds a fresh RequestOptions from them,
 * so they must be set before the load they should affect. A zero resource ID means none.
 */
package com.talmevex.asjahjeiuti.ppepetyy

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BitmapTransformation

/** An ImageView that loads its picture by URL through Glide, with the given rounded-corner transformation. */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var defaultImage = 0
    private var errorImage = 0
    private var transformation: BitmapTransformation? = null

    fun setDefaultImageResource(resId: Int) {
        defaultImage = resId
    }

    fun setErrorImageResource(resId: Int) {
        errorImage = resId
    }

    fun setTransformation(transformation: BitmapTransformation) {
        this.transformation = transformation
    }

    fun loadImage(url: String?, size: Int) {
        // override(size) makes Glide decode to size by size pixels, whatever the view's measured
        // size.
        var options = RequestOptions().override(size)
        if (defaultImage != 0) options = options.placeholder(defaultImage)
        if (errorImage != 0) options = options.error(errorImage)
        transformation?.let { options = options.transform(it) }
        // into(this) cancels any earlier request still running on this view, so only the last URL
        // shows.
        Glide.with(this).load(url).apply(options).into(this)
    }
}
