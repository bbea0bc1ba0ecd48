// Stand-in for SmartRefreshLayout 1.x (not served): the layout handed to the refresh and load-more listeners.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
}
