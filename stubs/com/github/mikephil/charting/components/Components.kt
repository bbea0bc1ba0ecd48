// Stand-in for MPAndroidChart 3.x (not served on Maven Central): axes, legend and description settings the charts keep.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.DKGRAY
    var textSize = 10f
}

class Legend : ComponentBase()

class Description : ComponentBase()

open class AxisBase : ComponentBase() {
    var axisMinimum = 0f
    var drawGridLines = true
    var labelCount = 6
    var forceLabels = false
    var valueFormatter: ValueFormatter? = null

    fun 배배저필터배(min: Float) { axisMinimum = min }
    fun 배배저필터배(draw: Boolean) { drawGridLines = draw }
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        forceLabels = force
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP

    fun 터배배배저터필터터터(color: Int) { textColor = color }
    fun 터배배배저터필터터터(size: Float) { textSize = size }
    fun 필저배저필저필(count: Int) { labelCount = count }
}

class YAxis : AxisBase() {
    /** Top of the axis; 0 or less lets the chart take the largest value. */
    var 터터배배배터필터필필: Float = 0f

    fun 배배저필터배(color: Int) { textColor = color }
}
