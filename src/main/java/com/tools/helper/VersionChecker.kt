/*
 * Parses both strings into integer lists and returns at the first position where they differ.
 */
package com.tools.helper

object VersionChecker {
    /** Whether [latest] is a higher dotted version than [current], compared number by number ("1.10" > "1.9"). */
    fun isNewer(current: String, latest: String): Boolean {
        // A non-numeric part counts as 0, so "1.2-beta" becomes [1, 0].
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            // Absent parts count as 0, so "1.0" and "1.0.0" compare equal.
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}
