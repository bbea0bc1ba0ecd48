/*
 * Both hooks apply the same rule: until setRange gives a to above from, onTextChanged starts no
 * animation and onDraw draws no bar. Call setRange and setDuration before setting text, because
 * the range and duration are read only when a text change builds its animator. Each animation
 * writes its frames into shown and invalidates, and onDraw turns shown into the bar's width.
 */
package com.juubiiw.iivwwww

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that, once given a range, draws a bar under its number showing where the value lies in
 * that range; the bar moves to each new value over the set duration. The text itself is shown as set.
 */
class ProgressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var from = 0f
    private var to = 0f
    private var duration = 0L
    private var shown = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setRange(from: String, to: String) {
        this.from = from.toFloatOrNull() ?: 0f
        this.to = to.toFloatOrNull() ?: 0f
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (to <= from) return
        // A trailing percent sign is dropped, so "45%" parses like "45". Text that still fails to
        // parse counts as from, which gives an empty bar.
        val value = text?.toString()?.trimEnd('%')?.toFloatOrNull() ?: from
        // Example: with range 20..80 and text "50" this gives 30 / 60 = 0.5. Values outside the
        // range clamp to 0 or 1.
        val target = ((value - from) / (to - from)).coerceIn(0f, 1f)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(shown, target).setDuration(duration).apply {
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (to <= from) return
        paint.color = currentTextColor
        val barHeight = 2 * resources.displayMetrics.density
        canvas.drawRect(0f, height - barHeight, width * shown, height.toFloat(), paint)
    }
}
