// Stand-in for MPAndroidChart 3.x (not served on Maven Central): a palette for data sets.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    /**
     * MPAndroidChart's JOYFUL_COLORS holds five other colours.
     */
    @JvmField
    val JOYFUL_COLORS: IntArray = intArrayOf(
        Color.rgb(255, 179, 0), Color.rgb(149, 144, 255), Color.rgb(2, 191, 255),
        Color.rgb(0, 220, 159), Color.rgb(247, 92, 144), Color.rgb(189, 105, 220)
    )
}
