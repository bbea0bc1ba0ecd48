/*
 * Both setters redraw. onDraw rebuilds the wave path from the current size and values, clips it to
 * the circle, then draws the outline on top. A value above maxValue or below zero is kept as set
 * but drawn clamped.
 */
package com.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.math.sin

/** A circle filled with water up to value / maxValue, its surface drawn as a wave. */
class WaveProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var value: Float = 0f
        set(v) {
            field = v
            invalidate()
        }

    var maxValue: Float = 100f
        set(v) {
            field = v
            invalidate()
        }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.parseColor("#00DC9F")
    }
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8000DC9F") }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        // Subtracting the stroke width keeps the outline inside the view: a 200 px square gives
        // radius 96.
        val radius = size / 2 - circlePaint.strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        // A maxValue of zero or less draws an empty gauge instead of dividing by it.
        val fraction = if (maxValue > 0f) (value / maxValue).coerceIn(0f, 1f) else 0f
        // With cy 100 and radius 96, fraction 0 puts the level at 196 (the bottom), 1 puts it at 4
        // (the top), and 0.5 puts it at 100.
        val level = cy + radius - 2 * radius * fraction
        path.reset()
        path.moveTo(cx - radius, level)
        var x = cx - radius
        while (x <= cx + radius) {
            // The sine argument runs from -2π to 2π across the diameter. That makes two full waves
            // of 8 px amplitude, sampled every 4 px.
            path.lineTo(x, level + 8f * sin((x - cx) / radius * Math.PI * 2).toFloat())
            x += 4f
        }
        path.lineTo(cx + radius, cy + radius)
        path.lineTo(cx - radius, cy + radius)
        path.close()
        canvas.save()
        val clip = Path().apply { addCircle(cx, cy, radius, Path.Direction.CW) }
        canvas.clipPath(clip)
        canvas.drawPath(path, wavePaint)
        // Restoring drops the clip before the outline is drawn, so the outline's stroke is not cut
        // in half.
        canvas.restore()
        canvas.drawCircle(cx, cy, radius, circlePaint)
    }
}
