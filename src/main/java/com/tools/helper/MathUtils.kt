/*
 * Does the arithmetic in BigDecimal to avoid binary floating-point rounding.
 */
package com.tools.helper

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {
    /** v1 / v2 rounded half-up to [scale] decimals; 0 when v2 is 0. */
    fun ratio(v1: Int, v2: Int, scale: Int): Double {
        if (v2 == 0) return 0.0
        // ratio(2, 3, 2) rounds half-up to 0.67, and ratio(1, 3, 2) gives 0.33.
        return BigDecimal(v1).divide(BigDecimal(v2), scale, RoundingMode.HALF_UP).toDouble()
    }

    /** v1 - v2, exact in decimal. */
    fun subtract(v1: Double, v2: Double): Double {
        // toString gives the shortest decimal text, so 0.3 - 0.1 yields 0.2 rather than
        // 0.19999999999999998.
        return BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()
    }
}
