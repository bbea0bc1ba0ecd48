// Stand-in for SmartRefreshLayout 1.x (not served): a layout around one scrolling child; a pull down while the child is at its top starts a refresh, a pull up while it is at its end starts a load-more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshLayout {

    private var enableRefresh = true
    private var enableLoadMore = true
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setEnableRefresh(enabled: Boolean): SmartRefreshLayout {
        enableRefresh = enabled
        return this
    }

    fun setEnableLoadMore(enabled: Boolean): SmartRefreshLayout {
        enableLoadMore = enabled
        return this
    }

    fun setOnRefreshListener(listener: OnRefreshListener): SmartRefreshLayout {
        refreshListener = listener
        return this
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): SmartRefreshLayout {
        loadMoreListener = listener
        return this
    }

    /**
     * SmartRefreshLayout animates its header back; this stub draws and moves nothing, so finishing
     * only clears the flag that blocks new pulls.
     */
    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        return this
    }

    /** 1 for a refresh pull, -1 for a load-more pull, 0 for neither. */
    private fun pull(dy: Float): Int {
        val content = getChildAt(0) ?: return 0
        if (dy > touchSlop && enableRefresh && !refreshing && !loading && !content.canScrollVertically(-1)) return 1
        if (dy < -touchSlop && enableLoadMore && !loading && !refreshing && !content.canScrollVertically(1)) return -1
        return 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> return pull(ev.y - downY) != 0
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            // SmartRefreshLayout needs a pull past the header's height; here any release past the
            // touch slop fires the listener.
            MotionEvent.ACTION_UP -> when (pull(ev.y - downY)) {
                1 -> {
                    refreshing = true
                    refreshListener?.onRefresh(this)
                }
                -1 -> {
                    loading = true
                    loadMoreListener?.onLoadMore(this)
                }
            }
        }
        return true
    }
}
