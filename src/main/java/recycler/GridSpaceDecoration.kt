/*
 * getItemOffsets gives every item half of space on all four sides, so neighbours end up a full
 * space apart and the outer edges get half. An odd space loses a pixel: 9 gives 4 per side.
 */
package recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even space (in px) around the cells of a grid of spanCount rows or columns.
 */
class GridSpaceDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(this)
    }
}
