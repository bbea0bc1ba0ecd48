package com.billing.account.chart

/**
 * Usable as a plain () -> Unit callback. Dismissing refreshes the fragment's type list.
 */
internal class DismissDialogAction(
    private val fragment: BillChartFragment
) : () -> Unit {
    override fun invoke() {
        dismissDialog()
    }

    fun dismissDialog() {
        fragment.reloadAll()
    }
}
