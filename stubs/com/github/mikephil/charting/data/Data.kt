// Stand-in for MPAndroidChart 3.x (not served on Maven Central): entries, data sets and chart data, kept as given.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

open class Entry(val x: Float, val y: Float)

class PieEntry(value: Float, val label: String?) : Entry(0f, value)

open class DataSet<T : Entry>(val entries: List<T>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var isDrawValuesEnabled = true

    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
    }

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }

    var color: Int
        get() = colors[0]
        set(value) { colors = listOf(value) }
}

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    /**
     * MPAndroidChart starts line width at 2.5f, not 1f.
     */
    var lineWidth = 1f
    var isDrawFilledEnabled = false
    private var circleColors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var circleHoleRadius = 4f
    var fillDrawable: Drawable? = null

    fun setDrawFilled(filled: Boolean) { isDrawFilledEnabled = filled }
    fun setCircleColors(colors: List<Int>) { circleColors = colors }
    fun getCircleColor(index: Int): Int = circleColors[index % circleColors.size]
}

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label) {
    enum class ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    var sliceSpace = 0f
    var valueLinePart1Length = 0.3f
    var valueLinePart2Length = 0.4f
    var valueLineColor = Color.BLACK
    var xValuePosition = ValuePosition.INSIDE_SLICE
    var yValuePosition = ValuePosition.INSIDE_SLICE
}

open class ChartData<T : DataSet<*>>(val dataSet: T) {
    var valueSize = 10f
    private var drawValues = true

    /**
     * MPAndroidChart passes this size and setDrawValues on to every data set; here both only stay
     * on ChartData, and dataSet keeps its own settings.
     */
    fun setValueTextSize(size: Float) { valueSize = size }
    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
}

class LineData(dataSet: LineDataSet) : ChartData<LineDataSet>(dataSet)

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(dataSet)
