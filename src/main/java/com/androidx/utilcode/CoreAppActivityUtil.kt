/*
 * Keeps one process-wide list of activities behind getInstance(): activities are added, removed
 * once destroyed, and popAllActivity() finishes all still listed, then empties the list.
 */
package com.androidx.utilcode

import android.app.Activity

// The stack of open activities.
class CoreAppActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    // Takes a destroyed activity off the stack.
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
    }

    // Finishes every open activity.
    fun popAllActivity() {
        // Loops over a copy, so removals made while finishing cannot disturb it; activities
        // already finishing are skipped.
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = CoreAppActivityUtil()
        fun getInstance(): CoreAppActivityUtil = instance
    }
}
