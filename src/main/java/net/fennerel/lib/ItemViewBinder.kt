package net.fennerel.lib

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One row type of a MultipleViewTypeAdapter: it tells which data it shows (canHandle), makes the
 * row's view holder and binds data into it.
 */
abstract class ItemViewBinder<T, VH : ItemViewHolder<*>> {
    abstract fun canHandle(anyData: Any): Boolean

    abstract fun createViewHolder(parent: ViewGroup): ItemViewHolder<out T>

    abstract fun bind(holder: VH, data: T, position: Int)

    /** The layout made into a view for this parent, not yet added to it. */
    fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)
}
