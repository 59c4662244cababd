package net.fennerel.lib

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.fennerel.lib.policy.RefreshPolicy

/**
 * Holds the adapter's items and tells the adapter what changed, on the main thread. A change of
 * rows that are the same items, one for one, is told row by row with the binder's payload; any
 * other change redraws the list. Nothing is redrawn while the policy forbids it.
 */
class MultipleAsyncListDiffer<T : Any>(
    private val adapter: RecyclerView.Adapter<*>,
    private val callback: DiffUtil.ItemCallback<T>,
    private val policy: RefreshPolicy
) {
    var items: List<T> = emptyList()
        private set

    private var stale = false

    fun replaceList(list: List<T>, done: (() -> Unit)?, redraw: Boolean) {
        items = ArrayList(list)
        if (redraw && policy.canRefresh()) {
            adapter.notifyDataSetChanged()
            stale = false
        } else if (redraw) {
            stale = true
        }
        done?.invoke()
    }

    fun submitList(list: List<T>, done: (() -> Unit)?) {
        val old = items
        items = ArrayList(list)
        if (policy.canRefresh()) {
            if (!stale && old.size == list.size && old.indices.all { callback.areItemsTheSame(old[it], list[it]) }) {
                for (i in old.indices) {
                    if (!callback.areContentsTheSame(old[i], list[i])) {
                        adapter.notifyItemChanged(i, callback.getChangePayload(old[i], list[i]))
                    }
                }
            } else {
                adapter.notifyDataSetChanged()
            }
            stale = false
        } else {
            stale = true
        }
        done?.invoke()
    }

    fun updateList(list: List<T>, done: (() -> Unit)?) {
        submitList(list, done)
    }

    /** Adds the item at the end, or puts it in place of the same item. */
    fun submitItem(data: T, done: (() -> Unit)?) {
        val index = items.indexOfFirst { callback.areItemsTheSame(it, data) }
        if (index < 0) {
            submitList(items + data, done)
        } else {
            setItem(data, done)
        }
    }

    /** Puts the item in place of the same item; does nothing if there is none. */
    fun setItem(data: T, done: (() -> Unit)?) {
        val index = items.indexOfFirst { callback.areItemsTheSame(it, data) }
        if (index >= 0) {
            submitList(items.toMutableList().also { it[index] = data }, done)
        } else {
            done?.invoke()
        }
    }

    fun notifyRangeChanged(startPosition: Int, size: Int, done: (() -> Unit)?) {
        if (policy.canRefresh()) {
            adapter.notifyItemRangeChanged(startPosition, size)
        } else {
            stale = true
        }
        done?.invoke()
    }
}
