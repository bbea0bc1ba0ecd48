// Stand-in for MPAndroidChart 3.x (not served on Maven Central): entries, data sets and chart data, kept as given.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

open class Entry(val x: Float, val y: Float)

class PieEntry(value: Float, val label: String?) : Entry(0f, value)

open class DataSet<T : Entry>(val entries: List<T>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var drawValues = true

    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
    }

    val color: Int get() = colors[0]
}

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    var lineWidth = 1f
    var drawFilled = false
    var circleColors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var circleHoleRadius = 4f
    var fillDrawable: Drawable? = null

    fun 필저배저필저필(draw: Boolean) { drawValues = draw }
    fun 저저필배배터필(width: Float) { lineWidth = width }
    fun 저저필배배터필(filled: Boolean) { drawFilled = filled }
    fun 배배저필터배(colors: List<Int>) { circleColors = colors }
    fun 배배저필터배(radius: Int) { circleHoleRadius = radius.toFloat() }
    fun 터배배배저터필터터터(color: Int) { colors = listOf(color) }
}

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label) {
    enum class ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    var sliceSpace = 0f
    var valueLinePart1Length = 0.3f
    var valueLinePart2Length = 0.4f
    var valueLineColor = Color.BLACK
    var xValuePosition = ValuePosition.INSIDE_SLICE
    var yValuePosition = ValuePosition.INSIDE_SLICE

    fun 저저필배배터필(space: Float) { sliceSpace = space }
    fun 터배배배저터필터터터(length: Float) { valueLinePart1Length = length }
    fun 필배필저터필필배필저(length: Float) { valueLinePart2Length = length }
    fun 배배저필터배(color: Int) { valueLineColor = color }
    fun 배배저필터배(position: ValuePosition) { xValuePosition = position }
    fun 필저배저필저필(position: ValuePosition) { yValuePosition = position }
}

open class ChartData<T : DataSet<*>>(val dataSet: T) {
    var valueSize = 10f
    var drawValues = true

    fun setValueTextSize(size: Float) { valueSize = size }
}

class LineData(dataSet: LineDataSet) : ChartData<LineDataSet>(dataSet) {
    fun 배배저필터배(draw: Boolean) { drawValues = draw }
}

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(dataSet)
