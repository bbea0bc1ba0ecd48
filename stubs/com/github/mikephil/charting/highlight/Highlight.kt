// Stand-in for MPAndroidChart 3.x (not served on Maven Central): the highlighted point, in data and pixel terms.
package com.github.mikephil.charting.highlight

/** The entry picked on the chart: its data x and y, and where it is drawn (pixels inside the chart view). */
class Highlight(val x: Float, val y: Float, val xPx: Float, val yPx: Float)
