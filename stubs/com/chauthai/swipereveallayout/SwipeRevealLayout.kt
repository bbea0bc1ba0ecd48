// Stand-in for SwipeRevealLayout 1.4 (com.chauthai.swipe-reveal-layout, not served on Maven Central): a row whose main view slides left to reveal the view behind it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Two children: the first is the menu lying behind (at the right edge), the second the main view on top.
 * Dragging the main view left opens the row; a drag past half the menu's width stays open.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var lockDrag = false
    private var downX = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    internal var onStateChanged: ((Boolean) -> Unit)? = null
    internal var isOpened = false
        private set

    fun setLockDrag(lock: Boolean) { lockDrag = lock }

    private val mainView: View? get() = if (childCount >= 2) getChildAt(1) else null
    private val menuWidth: Int get() = if (childCount >= 2) getChildAt(0).width else 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount >= 2) {
            val menu = getChildAt(0)
            menu.layout(width - menu.measuredWidth, 0, width, menu.measuredHeight)
            mainView?.translationX = if (isOpened) -menuWidth.toFloat() else 0f
        }
    }

    internal fun setOpened(open: Boolean) {
        isOpened = open
        mainView?.translationX = if (open) -menuWidth.toFloat() else 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; dragging = false }
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - downX) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return super.onTouchEvent(ev)
        val main = mainView ?: return super.onTouchEvent(ev)
        val start = if (isOpened) -menuWidth.toFloat() else 0f
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> main.translationX = (start + ev.x - downX).coerceIn(-menuWidth.toFloat(), 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val open = main.translationX < -menuWidth / 2f
                // The row snaps at once, judged only by distance past half the menu. The library's
                // layout settles with an animation and also weighs fling speed.
                setOpened(open)
                onStateChanged?.invoke(open)
                dragging = false
            }
        }
        return true
    }
}
