package ud544uc800ubc30uc800ud544uc800ud544.ubc30ubc30uc800ud544ud130ubc30

import reactive.core.IntervalSource
import reactive.core.android.scheduler.MainScheduler
import ud544uc800ubc30uc800ud544uc800ud544.ubc30ubc30uc800ud544ud130ubc30.ud544uc800ubc30uc800ud544uc800ud544.ud544uc800ubc30uc800ud544uc800ud544_2
import java.util.concurrent.TimeUnit

/** OptimizeBatteryActivity's timer chain under its own names, handing on to IntervalSource. */
class ubc30ubc30uc800ud544ud130ubc30_2 private constructor(private val source: IntervalSource) {

    fun 저저필배배터필(): ubc30ubc30uc800ud544ud130ubc30_2 = this

    fun 배배저필터배(scheduler: MainScheduler): ubc30ubc30uc800ud544ud130ubc30_2 {
        source.observeOn(scheduler)
        return this
    }

    fun 배배저필터배(onNext: (Long) -> Unit): ubc30ubc30uc800ud544ud130ubc30_2 {
        source.onNext(onNext)
        return this
    }

    fun 터배배배저터필터터터(): ud544uc800ubc30uc800ud544uc800ud544_2 = ud544uc800ubc30uc800ud544uc800ud544_2(source.subscribe())

    companion object {
        @JvmStatic
        fun 배배저필터배(start: Long, count: Long, initialDelay: Long, period: Long, unit: TimeUnit): ubc30ubc30uc800ud544ud130ubc30_2 {
            return ubc30ubc30uc800ud544ud130ubc30_2(IntervalSource.tick(start, count, initialDelay, period, unit))
        }
    }
}
