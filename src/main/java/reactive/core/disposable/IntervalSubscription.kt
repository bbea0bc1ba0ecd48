package reactive.core.disposable

import android.os.Handler

/** A running IntervalSource; dispose() stops the ticks that are still to come. */
class IntervalSubscription(private val handler: Handler) {
    var isDisposed = false
        private set

    fun dispose() {
        isDisposed = true
        handler.removeCallbacksAndMessages(null)
    }
}
