/*
 * Parses with the given pattern; null text or unparsable input throws.
 */
package com.iitellt.stt

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {
    fun parse(text: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(text!!)!!
}
