// Stand-in for MPAndroidChart 3.x (not served on Maven Central): plain views that keep the data they are given and draw it simply.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

abstract class Chart<T : ChartData<*>> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    var data: T? = null
        set(value) {
            field = value
            invalidate()
        }
    val description = Description()
    val legend = Legend()
    private var emptyText = "No chart data available."
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setNoDataText(text: String) { emptyText = text }

    /**
     * This only redraws; MPAndroidChart animates the values in over the given durations.
     */
    fun animateXY(durationX: Int, durationY: Int) { invalidate() }

    protected fun drawNoData(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = Color.GRAY
        paint.textSize = 14f * resources.displayMetrics.density
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(emptyText, width / 2f, height / 2f, paint)
    }
}

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<LineData>(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var onChartGestureListener: OnChartGestureListener? = null
    private var selectedListener: OnChartValueSelectedListener? = null
    private var scaleEnabled = true
    private var lastGesture = ChartTouchListener.ChartGesture.NONE
    private val density = resources.displayMetrics.density

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP
            onChartGestureListener?.onChartSingleTapped(e)
            val h = getHighlightByTouchPoint(e.x, e.y)
            val listener = selectedListener ?: return true
            if (h == null) listener.onNothingSelected() else listener.onValueSelected(entryAt(h), h)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP
            onChartGestureListener?.onChartDoubleTapped(e)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS
            onChartGestureListener?.onChartLongPressed(e)
        }
    })

    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener) { selectedListener = l }

    /**
     * The flag is stored but zooming never happens. The library pinch-zooms and drag-scales when
     * it is enabled.
     */
    fun setScaleEnabled(enabled: Boolean) { scaleEnabled = enabled }

    /** Animation is not drawn: the chart just shows its data. */
    fun animateX(durationMillis: Int) { invalidate() }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE
            onChartGestureListener?.onChartGestureStart(event, lastGesture)
        }
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            onChartGestureListener?.onChartGestureEnd(event, lastGesture)
        }
        return true
    }

    private fun entries(): List<Entry> = data?.dataSet?.entries ?: emptyList()

    private fun entryAt(h: Highlight): Entry? = entries().firstOrNull { it.x == h.x }

    private fun left() = paddingLeft + 36f * density
    private fun right() = width - paddingRight - 12f * density
    private fun top() = paddingTop + 12f * density
    private fun bottom() = height - paddingBottom - 24f * density

    private fun xRange(): Pair<Float, Float> {
        val e = entries()
        val min = e.minOfOrNull { it.x } ?: 0f
        val max = e.maxOfOrNull { it.x } ?: 0f
        return Pair(min, if (max > min) max else min + 1f)
    }

    private fun yMax(): Float {
        val top = axisLeft.axisMaximum
        val dataMax = entries().maxOfOrNull { it.y } ?: 0f
        // A positive axisMaximum only raises the top, so data above it still fits, and 0 counts as
        // unset. In the library a set maximum is the top and higher values fall off.
        val max = if (top > 0f) maxOf(top, dataMax) else dataMax
        return if (max > axisLeft.axisMinimum) max else axisLeft.axisMinimum + 1f
    }

    private fun pxX(x: Float): Float {
        val (min, max) = xRange()
        return left() + (x - min) / (max - min) * (right() - left())
    }

    private fun pxY(y: Float): Float {
        val min = axisLeft.axisMinimum
        return bottom() - (y - min) / (yMax() - min) * (bottom() - top())
    }

    /** The entry drawn nearest (along x) to the touched point, or null without data. */
    fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        val e = entries().minByOrNull { Math.abs(pxX(it.x) - x) } ?: return null
        return Highlight(e.x, e.y, pxX(e.x), pxY(e.y))
    }

    /**
     * Only the line, the fill, the circles and the x labels are drawn. The library also draws grid
     * lines, y-axis labels, the legend, the description and values, and it highlights a tapped
     * entry.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet
        val e = entries()
        if (set == null || e.isEmpty()) {
            drawNoData(canvas)
            return
        }
        val path = Path()
        e.forEachIndexed { i, it -> if (i == 0) path.moveTo(pxX(it.x), pxY(it.y)) else path.lineTo(pxX(it.x), pxY(it.y)) }
        val fill = set.fillDrawable
        if (set.isDrawFilledEnabled && fill != null) {
            fill.setBounds(pxX(e.first().x).toInt(), top().toInt(), pxX(e.last().x).toInt(), bottom().toInt())
            canvas.save()
            val area = Path(path)
            area.lineTo(pxX(e.last().x), bottom())
            area.lineTo(pxX(e.first().x), bottom())
            area.close()
            canvas.clipPath(area)
            fill.draw(canvas)
            canvas.restore()
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = set.lineWidth * density
        paint.color = set.color
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        e.forEachIndexed { i, it ->
            paint.color = set.getCircleColor(i)
            // Circles are always drawn here, at a fixed 3 dp radius. In the library the data set
            // decides whether circles are drawn and how large they are.
            canvas.drawCircle(pxX(it.x), pxY(it.y), 3f * density, paint)
        }
        val formatter = xAxis.valueFormatter
        if (xAxis.isEnabled && formatter != null) {
            paint.color = xAxis.textColor
            paint.textSize = xAxis.textSize * density
            paint.textAlign = Paint.Align.CENTER
            val step = maxOf(1, Math.ceil(e.size / maxOf(1, xAxis.labelCount).toDouble()).toInt())
            for (i in e.indices step step) {
                canvas.drawText(formatter.getFormattedValue(e[i].x), pxX(e[i].x), height - paddingBottom - 6f * density, paint)
            }
        }
    }
}

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<PieData>(context, attrs) {
    var isDrawHoleEnabled = true
    var centerText: CharSequence = ""
    private var holeColor = Color.WHITE
    private var holeRadius = 50f
    private var transparentCircleRadius = 55f
    private var centerTextColor = Color.BLACK
    private var centerTextRadiusPercent = 100f
    private var centerTextSize = 12f
    private var centerTextTypeface: Typeface? = null
    private var drawCenterText = true
    private var drawEntryLabels = true
    private var entryLabelColor = Color.WHITE
    private var entryLabelTextSize = 13f

    /**
     * The transparent circle is never drawn and centerTextRadiusPercent is ignored. The library
     * draws a translucent ring and fits the centre text within that percentage of the hole.
     */
    fun setTransparentCircleRadius(percent: Float) { transparentCircleRadius = percent }
    fun setHoleColor(color: Int) { holeColor = color }
    fun setHoleRadius(percent: Float) { holeRadius = percent }
    fun setCenterTextColor(color: Int) { centerTextColor = color }
    fun setCenterTextRadiusPercent(percent: Float) { centerTextRadiusPercent = percent }
    fun setCenterTextSize(size: Float) { centerTextSize = size }
    fun setCenterTextTypeface(t: Typeface?) { centerTextTypeface = t }
    fun setDrawCenterText(enabled: Boolean) { drawCenterText = enabled }
    fun setDrawEntryLabels(enabled: Boolean) { drawEntryLabels = enabled }
    fun setEntryLabelColor(color: Int) { entryLabelColor = color }
    fun setEntryLabelTextSize(size: Float) { entryLabelTextSize = size }

    /**
     * Slice values are never drawn here, whereas the library draws them on the slices by default.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet
        val total = set?.entries?.sumOf { it.y.toDouble() } ?: 0.0
        if (set == null || total <= 0.0) {
            drawNoData(canvas)
            return
        }
        val radius = minOf(width, height) / 2f * 0.8f
        val cx = width / 2f
        val cy = height / 2f
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        var start = -90f
        paint.style = Paint.Style.FILL
        set.entries.forEachIndexed { i, e ->
            val sweep = (e.y / total * 360.0).toFloat()
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(oval, start, sweep, true, paint)
            if (drawEntryLabels && e.label != null) {
                val mid = Math.toRadians((start + sweep / 2).toDouble())
                paint.color = entryLabelColor
                paint.textSize = entryLabelTextSize * resources.displayMetrics.density
                paint.textAlign = Paint.Align.CENTER
                // Labels sit outside the disc at 1.1 times the radius. The library draws entry
                // labels inside their slices by default.
                canvas.drawText(e.label, cx + (radius * 1.1f * Math.cos(mid)).toFloat(), cy + (radius * 1.1f * Math.sin(mid)).toFloat(), paint)
            }
            start += sweep
        }
        if (isDrawHoleEnabled) {
            paint.color = holeColor
            canvas.drawCircle(cx, cy, radius * minOf(holeRadius, 100f) / 100f, paint)
        }
        if (drawCenterText) {
            paint.color = centerTextColor
            paint.typeface = centerTextTypeface
            paint.textSize = centerTextSize * resources.displayMetrics.density
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(centerText.toString(), cx, cy, paint)
        }
    }
}
