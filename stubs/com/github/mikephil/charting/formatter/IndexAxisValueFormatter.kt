// Stand-in for MPAndroidChart 3.x (not served on Maven Central): axis labels taken from a list by index.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    abstract fun getFormattedValue(value: Float): String
}

class IndexAxisValueFormatter(private val values: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // MPAndroidChart gives no label for non-whole values; here they round to one.
        val i = Math.round(value)
        return if (i >= 0 && i < values.size) values[i] else ""
    }
}
