package reactive.core.android.scheduler

import android.os.Looper

/** Runs the work of an IntervalSource on [looper]. */
class MainScheduler private constructor(val looper: Looper) {
    companion object {
        @JvmStatic
        fun mainThread(): MainScheduler = MainScheduler(Looper.getMainLooper())
    }
}
