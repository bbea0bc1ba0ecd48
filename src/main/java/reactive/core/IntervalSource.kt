package reactive.core

import android.os.Handler
import android.os.Looper
import reactive.core.android.scheduler.MainScheduler
import reactive.core.disposable.IntervalSubscription
import java.util.concurrent.TimeUnit

/**
 * Emits [count] numbers from [start], the first after [initialDelay] and then one every [period],
 * and completes right after the last one. Ticks run on a Looper: the one given by observeOn, else
 * the main looper.
 */
class IntervalSource private constructor(
    private val start: Long,
    private val count: Long,
    private val initialDelay: Long,
    private val period: Long,
    private val unit: TimeUnit
) {
    private var looper: Looper = Looper.getMainLooper()
    private var onNext: ((Long) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    fun observeOn(scheduler: MainScheduler): IntervalSource {
        looper = scheduler.looper
        return this
    }

    fun onNext(block: (Long) -> Unit): IntervalSource {
        onNext = block
        return this
    }

    fun onComplete(block: () -> Unit): IntervalSource {
        onComplete = block
        return this
    }

    fun subscribe(): IntervalSubscription {
        val handler = Handler(looper)
        val subscription = IntervalSubscription(handler)
        var next = start
        val tick = object : Runnable {
            override fun run() {
                if (subscription.isDisposed) return
                if (next < start + count) {
                    onNext?.invoke(next)
                    next++
                }
                if (next >= start + count) {
                    subscription.dispose()
                    onComplete?.invoke()
                } else {
                    handler.postDelayed(this, unit.toMillis(period))
                }
            }
        }
        handler.postDelayed(tick, unit.toMillis(initialDelay))
        return subscription
    }

    companion object {
        @JvmStatic
        fun tick(start: Long, count: Long, initialDelay: Long, period: Long, unit: TimeUnit): IntervalSource {
            return IntervalSource(start, count, initialDelay, period, unit)
        }
    }
}
