// Stand-in for SwipeRevealLayout 1.4 (com.chauthai.swipe-reveal-layout, not served on Maven Central): keeps each row's open state by id across recycling.
package com.chauthai.swipereveallayout

/**
 * Unlike the library's helper, this one cannot lock, open or close rows by id or save their
 * states.
 */
class ViewBinderHelper {
    private val openStates = HashMap<String, Boolean>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) { this.openOnlyOne = openOnlyOne }

    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.setOpened(openStates[id] == true)
        swipeLayout.onStateChanged = { open ->
            openStates[id] = open
            if (open && openOnlyOne) {
                for ((otherId, other) in layouts) {
                    if (otherId != id && other.isOpened) {
                        other.setOpened(false)
                        openStates[otherId] = false
                    }
                }
            }
        }
    }
}
