package net.fennerel.lib

import android.content.Context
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

    private var adapter: MultipleViewTypeAdapter? = null

    /** Called by the adapter when the binder is added to it. */
    fun attach(adapter: MultipleViewTypeAdapter) {
        this.adapter = adapter
    }

    fun getAdapter(): MultipleViewTypeAdapter = adapter!!

    /** The context the binder's rows are made in: the adapter's activity. */
    fun binderContext(): BinderContext = BinderContext(getAdapter().getActivity())

    class BinderContext(val context: Context)

    /** Whether this binder compares the two items (both are its kind). */
    fun accepts(oldItem: Any, newItem: Any): Boolean = canHandle(oldItem) && canHandle(newItem)

    open fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    open fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    /** The fields that can be bound alone (see bindPayload); null when the row is always bound whole. */
    open fun getPayloadItem(): lib.core.data.PayloadBuilder<T>? = null

    /** The keys of the fields that changed, as getPayloadItem names them. */
    open fun getChangePayload(oldItem: T, newItem: T): Any? = getPayloadItem()?.changes(oldItem, newItem)

    /** Binds only the part the payload names; false asks the adapter for a full bind. */
    open fun bindPayload(holder: VH, data: T, position: Int, payload: PayloadKey): Boolean = false

    @JvmName("inflateIn")
    fun inflate(parent: ViewGroup, layoutId: Int): View = parent.inflate(layoutId)

    /** The layout made into a view for this parent, not yet added to it. */
    fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)
}
