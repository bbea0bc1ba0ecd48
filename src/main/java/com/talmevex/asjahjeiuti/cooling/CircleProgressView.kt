/*
 * The setters store a value and call invalidate, and onDraw reads every field each time. So the
 * setters may be called in any order, and each takes effect on the next frame.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The cooling page's ring: a background circle and a progress arc (0..100). */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress = 0f
        private set
    private var backgroundCircleColor = Color.LTGRAY
    private var progressColor = Color.GREEN
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val box = RectF()

    fun setProgress(progress: Float, animate: Boolean) {
        // Out-of-range input is clamped: 150 draws a full ring and -5 draws none.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundCircleColor = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = 8 * resources.displayMetrics.density
        paint.strokeWidth = stroke
        // The box is inset by the stroke width so that the stroke, which is centred on the oval's
        // edge, stays inside the view bounds.
        box.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = backgroundCircleColor
        canvas.drawArc(box, 0f, 360f, false, paint)
        paint.color = progressColor
        // -90 degrees starts the arc at twelve o'clock, and 3.6 degrees per unit maps 100 to 360.
        // So 25 sweeps 90 degrees.
        canvas.drawArc(box, -90f, progress * 3.6f, false, paint)
    }
}
