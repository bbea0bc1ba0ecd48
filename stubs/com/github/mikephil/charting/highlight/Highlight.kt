// Stand-in for MPAndroidChart 3.x (not served on Maven Central): the highlighted point, in data and pixel terms.
package com.github.mikephil.charting.highlight

/** The entry picked on the chart: its data x and y, and where it is drawn (pixels inside the chart view). */
class Highlight(private val x: Float, val y: Float, private val xPx: Float, private val yPx: Float) {
    fun 배배저필터배(): Float = x
    fun 저저필배배터필(): Float = xPx
    fun 터배배배저터필터터터(): Float = yPx
}
