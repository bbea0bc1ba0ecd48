/*
 * The default range runs from one month back, with the day clamped to the month's length (31st to
 * 30th), up to now.
 */
package com.iitellt.stt

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /** One month before today: the start of the custom range first offered. */
    fun getDefaultStart(): Date = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time

    fun getDefaultEnd(): Date = Date()

    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd").format(date)
}
