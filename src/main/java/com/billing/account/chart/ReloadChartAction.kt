/*
 * invoke() just delegates to reload(), which calls reloadAll() on the held fragment.
 */
package com.billing.account.chart

/**
 * Usable as a plain () -> Unit callback. Running it reloads the fragment's data.
 */
internal class ReloadChartAction(
    private val fragment: BillChartFragment
) : () -> Unit {
    override fun invoke() {
        reload()
    }

    fun reload() {
        fragment.reloadAll()
    }
}
