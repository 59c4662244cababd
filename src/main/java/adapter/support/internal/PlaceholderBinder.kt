/*
 * Binder that matches no data by itself and gives each row a bare, empty View made from the
 * parent's context, whose binding does nothing.
 */
package adapter.support.internal

import android.view.View
import android.view.ViewGroup
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/** Row of an item no binder handles: an empty view. */
class PlaceholderBinder : ItemViewBinder<Any, ItemViewHolder<*>>() {
    override fun canHandle(anyData: Any): Boolean = false

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out Any> =
        object : ItemViewHolder<Any>(View(parent.context)) {}

    override fun bind(holder: ItemViewHolder<*>, data: Any, position: Int) {
    }
}
