// Stand-in for MPAndroidChart 3.x (not served on Maven Central): the chart's touch and selection listeners.
package com.github.mikephil.charting.listener

import android.view.MotionEvent
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

class ChartTouchListener {
    /**
     * MPAndroidChart also has DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE and FLING; this stub has
     * only these four.
     */
    enum class ChartGesture { NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS }
}

/** The chart calls the gesture start and end, long press, single and double tap; scale, translate and fling are declared for implementers. */
interface OnChartGestureListener {
    fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)
    fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?)
    fun onChartLongPressed(me: MotionEvent?)
    fun onChartDoubleTapped(me: MotionEvent?)
    fun onChartSingleTapped(me: MotionEvent?)
    fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float)
    fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float)
    fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float)
}

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)
    fun onNothingSelected()
}
