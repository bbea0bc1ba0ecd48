package ud544uc800ubc30uc800ud544uc800ud544.ubc30ubc30uc800ud544ud130ubc30.ud544uc800ubc30uc800ud544uc800ud544

import reactive.core.disposable.IntervalSubscription

/** The running timer of OptimizeBatteryActivity. */
class ud544uc800ubc30uc800ud544uc800ud544_2(private val subscription: IntervalSubscription) {
    fun dispose() = subscription.dispose()
}
