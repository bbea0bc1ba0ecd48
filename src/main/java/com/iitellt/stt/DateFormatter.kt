/*
 * Formats a date with a new SimpleDateFormat per call, using the default locale.
 */
package com.iitellt.stt

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
