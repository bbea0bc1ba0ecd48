/*
 * formatSize divides by 1024 × 1024, so 1572864 bytes becomes 1.5, which formatDouble writes as
 * "1.50".
 */
package com.talmevex.asjahjeiuti.nenttspss.util

import java.util.Locale

object SpeedFormatter {
    class SizeEntry(val value: Double)

    /** A byte count in megabytes. */
    fun formatSize(bytes: Long): SizeEntry = SizeEntry(bytes / (1024.0 * 1024.0))

    /** Two decimals with a dot, so the text can be read back with toFloat(). */
    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
