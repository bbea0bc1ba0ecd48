/*
 * Converts dp to rounded pixels: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.androidx.utilcode

import android.content.res.Resources

object CoreSizeUtils {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
