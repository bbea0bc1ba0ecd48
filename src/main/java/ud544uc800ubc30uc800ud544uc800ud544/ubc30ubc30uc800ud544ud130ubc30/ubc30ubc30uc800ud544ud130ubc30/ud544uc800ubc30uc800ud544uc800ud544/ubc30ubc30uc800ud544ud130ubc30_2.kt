package ud544uc800ubc30uc800ud544uc800ud544.ubc30ubc30uc800ud544ud130ubc30.ubc30ubc30uc800ud544ud130ubc30.ud544uc800ubc30uc800ud544uc800ud544

import reactive.core.android.scheduler.MainScheduler

/** The main-thread scheduler OptimizeBatteryActivity's timer is observed on. */
object ubc30ubc30uc800ud544ud130ubc30_2 {
    @JvmStatic
    fun 배배저필터배(): MainScheduler = MainScheduler.mainThread()
}
