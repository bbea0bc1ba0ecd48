/*
 * All days live in one comma-joined string under charge_days; save() appends the reading's day
 * only when absent, so each day appears once, and getDays() keeps the current month's entries as
 * day numbers.
 */
package com.core.helper

import com.iitellt.stt.AppPrefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The days on which a charge reading was recorded, kept as "yyyy-MM-dd" strings in AppPrefs.
 * The charging calendar marks these days.
 */
object ChargeRecords {
    private const val KEY = "charge_days"

    /**
     * Empty pieces are dropped, so an unset key or stray commas give an empty list.
     */
    private fun days(): List<String> = AppPrefs.getString(KEY).split(",").filter { it.isNotEmpty() }

    fun save(timeMillis: Long, percent: Int) {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))
        val all = days()
        if (day !in all) AppPrefs.put(KEY, (all + day).joinToString(","))
    }

    /** The days of the current month with a record, as day-of-month numbers. */
    fun getDays(): List<Int> {
        val month = SimpleDateFormat("yyyy-MM-", Locale.US).format(Calendar.getInstance().time)
        // The current month's "yyyy-MM-" prefix is cut off, so an entry ending in "-07" becomes 7.
        return days().filter { it.startsWith(month) }.map { it.substring(month.length).toInt() }
    }

    fun isCharging(dayOfMonth: Int): Boolean = dayOfMonth in getDays()
}
