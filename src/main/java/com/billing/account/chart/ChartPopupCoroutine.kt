/*
 * Requests a bill page with the given query map and, when the reply holds at least one record,
 * shows the record's date and the given amount, then opens the fragment's marker popup above the
 * touched chart point, kept inside the screen's horizontal edges. A not-logged-in reply logs the
 * fragment out, and other errors and exceptions become toasts. The code sets views and shows a
 * popup after the network call resumes, so the calling coroutine must resume on the main thread.
 */
package com.billing.account.chart

import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.js.battery.qygj.R
import com.network.api.ApiClient
import com.common.utils.CommonUtils
import com.iitellt.stt.ToastUtils

internal suspend fun showChartPopup(
    map: Map<String, Any>,
    tvTime: TextView,
    tvAmount: TextView,
    amount: String,
    fragment: BillChartFragment,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean
) {
    try {
        val billResponse = ApiClient(1).create().getBillPage(map)
        if (billResponse.code == 200) {
            // A 200 reply with null or empty data changes nothing and shows no message.
            if (billResponse.data != null && billResponse.data.size > 0) {
                tvTime.text = billResponse.data[0].billDate
                tvAmount.text = amount

                val displayMetrics = DisplayMetrics()
                fragment.requireActivity().windowManager.defaultDisplay.getMetrics(
                    displayMetrics
                )
                val displayWidth = displayMetrics.widthPixels
                val location = IntArray(2)
                // Here x and y are relative to the chart, so the chart's screen position is added
                // to them to get absolute popup coordinates.
                fragment.requireView().findViewById<LineChart>(R.id.line_chart)
                    .getLocationOnScreen(location)
                val chartTop = location[1]
                val popup: PopupWindow = fragment.markerWindow!!
                // Measuring with unspecified specs gives the content's natural size, which is
                // needed before the popup is placed.
                popup.contentView.measure(0, 0)
                val popupHeight = popup.contentView.measuredHeight
                val popupWidth = popup.contentView.measuredWidth
                val arrowOffset = fragment.dp2px(21f)

                when {
                    // For example, with displayWidth 1080, popupWidth 300 and x 900, 1200 exceeds
                    // 1080, so the left edge is location[0] + 590.
                    x + popupWidth > displayWidth -> {
                        // Near the right edge the popup ends at x - 10 instead of starting there.
                        popup.showAtLocation(view, 0, location[0] + x - 10 - popupWidth, chartTop + y - popupHeight)
                    }
                    // Here the left edge works out to location[0] - 10 - arrowOffset for any x.
                    x + arrowOffset - popupWidth / 2 < 0 -> {
                        val overflow = x + arrowOffset
                        popup.showAtLocation(view, 0, location[0] + x - 10 - overflow, chartTop + y - popupHeight)
                    }
                    else -> {
                        // The popup is centred on x - 10, and in every branch its bottom sits at
                        // chartTop + y.
                        popup.showAtLocation(view, 0, location[0] + x - 10 - popupWidth / 2, chartTop + y - popupHeight)
                    }
                }
                // A tap (not a long press) hides the popup again after two seconds
                if (!isLong) {
                    // Dismisses this popup (not a newer marker) when the delay ends, if it is still
                    // showing.
                    view.postDelayed({ if (popup.isShowing) popup.dismiss() }, 2000L)
                }
            }
        } else if (CommonUtils.isNotLoggedIn(billResponse.code, billResponse.message)) {
            fragment.logout()
        } else {
            ToastUtils.show(billResponse.message)
        }
    } catch (e: Exception) {
        ToastUtils.show(e.toString())
    }
}
