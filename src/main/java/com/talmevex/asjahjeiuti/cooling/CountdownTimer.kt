/*
 * Drives the cooling screen with a 500 ms tick interval, and its type decides what happens. Only
 * type 2 does work per tick: it marks CPU items done and updates the progress text using the
 * shared counter from startCountdown. When type 3 finishes, it starts the CPU phase. Types 1 and 2
 * instead wait for CommonUtils.checkLogin's callback before opening CoolingFinishActivity.
 */
package com.talmevex.asjahjeiuti.cooling

import android.content.Intent
import android.os.CountDownTimer
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.CommonUtils
import com.iitellt.stt.AppPrefs
import com.js.battery.qygj.R
import com.juubiiw.iivwwww.ProgressTextView
import kotlin.jvm.internal.Ref

class CountdownTimer(
    private val millis: Long,
    private val type: Int,
    private val activity: CoolingActivity2,
    private val progress: Ref.IntRef
) : CountDownTimer(millis, 500) {
    override fun onTick(millisUntilFinished: Long) {
        if (type == 2) {
            // Each 500 ms tick marks the next CPU item as done
            val totalTasks = 14
            // The index comes from the time left. For example, 4200 ms remaining gives 4200 / 500
            // = 8, so 14 − 8 = 6 and item 6 is marked.
            val completedTasks = totalTasks - (millisUntilFinished / 500).toInt()

            // With under 500 ms left the index becomes 14, and this guard skips it to stay inside
            // the 14 items.
            if (completedTasks < totalTasks) {
                activity.cpuItems[completedTasks].isComplete = true
                activity.getCpuAdapter().notifyItemChanged(completedTasks)
                activity.findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(completedTasks)
                // Index 3 shows 25% and index 6 shows 30%. Past that, the counter starts from 30
                // and gains 10 per tick, so indices 7, 8 and 9 show 40%, 50% and 60%.
                if (completedTasks == 3) {
                    activity.findViewById<ProgressTextView>(R.id.tV_scan_progress).text = "25%"
                } else if (completedTasks == 6) {
                    activity.findViewById<ProgressTextView>(R.id.tV_scan_progress).text = "30%"
                } else if (completedTasks > 6) {
                    progress.element += 10
                    activity.findViewById<ProgressTextView>(R.id.tV_scan_progress).text =
                        "${progress.element}%"
                }
            }
        }
    }

    override fun onFinish() {
        // No follow-up step runs once the activity is already finishing.
        if (activity.isFinishing) return
        // Type 3 moves straight to the CPU phase without any login check.
        if (type == 3) {
            activity.initCpuItems()
        } else {
            CommonUtils.checkLogin(activity){
                if (type == 2) {
                    // This timestamp is what initData compares against its 30-minute window.
                    AppPrefs.put("start_cooling_time", System.currentTimeMillis())
                    activity.setResult(301, Intent())
                    activity.startActivity(
                        Intent(
                            activity,
                            CoolingFinishActivity::class.java
                        ).putExtra("type", 1)
                    )
                    activity.finish()
                } else {
                    // The animation-only path passes extra type 0 and leaves the stored time
                    // unchanged.
                    activity.startActivity(
                        Intent(
                            activity,
                            CoolingFinishActivity::class.java
                        ).putExtra("type", 0)
                    )
                    activity.finish()
                }
            }

        }
    }
}
