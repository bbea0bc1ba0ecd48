/*
 * from() binds the builder to one TextView; append() records where each piece starts, color() and
 * click() span from there to the end, and build() finally sets the whole text on the view.
 */
package com.core.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

// Builds a TextView's text piece by piece; color() and click() style the last appended piece.
class SpannableTextBuilder private constructor(private val textView: TextView) {

    private val text = SpannableStringBuilder()
    /**
     * Start of the latest piece: after appending "ab" then "cd" it is 2, so spans cover 2 to 4.
     */
    private var start = 0

    fun append(piece: CharSequence): SpannableTextBuilder {
        start = text.length
        text.append(piece)
        return this
    }

    fun color(color: Int): SpannableTextBuilder {
        // Exclusive at both ends, so pieces appended later do not take on this color.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun click(span: ClickableSpan): SpannableTextBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun build() {
        textView.text = text
    }

    companion object {
        fun from(textView: TextView): SpannableTextBuilder = SpannableTextBuilder(textView)
    }
}
