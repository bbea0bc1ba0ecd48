/*
 * Setting progress clamps it and redraws. onDraw draws the rounded body outline, the terminal cap
 * on the right and the inner fill, recomputing every size from the current width and height.
 */
package com.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A battery outline filled to progress (0..100). */
class BatteryProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress: Int = 0
        set(v) {
            field = v.coerceIn(0, 100)
            invalidate()
        }

    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.parseColor("#333333")
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#00DC9F") }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        // The cap is 6% of the width. On a 200 px view it covers 188..200, and the body's right
        // edge sits at 186.
        val cap = width * 0.06f
        val body = RectF(2f, 2f, width - cap - 2f, height - 2f)
        canvas.drawRoundRect(body, 8f, 8f, outline)
        canvas.drawRect(width - cap, height * 0.3f, width.toFloat(), height * 0.7f, fill)
        // The fill starts 6 px inside the body. On that view the body is 184 px wide, so progress
        // 50 gives (184 - 12) * 50 / 100 = 86 px of fill.
        val inner = RectF(body.left + 6f, body.top + 6f, body.left + 6f + (body.width() - 12f) * progress / 100f, body.bottom - 6f)
        canvas.drawRect(inner, fill)
    }
}
