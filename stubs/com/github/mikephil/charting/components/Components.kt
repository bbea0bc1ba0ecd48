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
    var isDrawGridLinesEnabled = true
    var labelCount = 6
    var forceLabels = false
    var valueFormatter: ValueFormatter? = null

    fun setDrawGridLines(enabled: Boolean) { isDrawGridLinesEnabled = enabled }
    /**
     * MPAndroidChart clamps the count to 2..25; this stub stores any count as given.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        forceLabels = force
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    /** Top of the axis; 0 or less lets the chart take the largest value. */
    var axisMaximum: Float = 0f
}
