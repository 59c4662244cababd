package base.ui.list.recycler

import androidx.recyclerview.widget.RecyclerView

/** Common set-up of the app's lists. */
object RecyclerHelper {
    /** A list laid out inside a scrolling parent: the parent scrolls, not the list. */
    @JvmStatic
    fun setup(list: RecyclerView) {
        list.isNestedScrollingEnabled = false
    }
}
