// Stand-in for SmartRefreshLayout 1.x (not served): called when the user pulls up at the end of the content.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
