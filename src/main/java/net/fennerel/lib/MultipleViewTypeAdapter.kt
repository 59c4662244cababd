/*
 * Adapts a RecyclerView to many row kinds by giving each item to the first registered
 * ItemViewBinder that can handle it, and uses that binder's index as the row's view type. The item
 * list and its diffing live in MultipleAsyncListDiffer. Its DiffUtil callback asks the first
 * binder that accepts an old/new pair to compare them, so the same binder order decides both
 * binding and diffing. View types are cached by position in a SparseArray, and every list-changing
 * call must run on the main looper. Instances come from Builder, which needs either an activity or
 * an attached fragment.
 */
package net.fennerel.lib

import android.os.Looper
import android.util.SparseArray
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.fennerel.lib.policy.RefreshPolicy
import adapter.support.internal.AdapterLogger
import adapter.support.internal.PlaceholderBinder
import adapter.support.internal.policy.DefaultRefreshPolicy

class MultipleViewTypeAdapter private constructor(
    activity: FragmentActivity?,
    fragment: Fragment?,
    policy: RefreshPolicy?
) : RecyclerView.Adapter<ItemViewHolder<*>>() {

    companion object ThreadGuard {
        const val NOT_FOUND = -1

        /**
         * Compares the calling thread's looper with the main one, so a background thread, or any
         * thread without a looper, gets an IllegalAccessException.
         */
        fun assertMainThread() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw IllegalAccessException("you must call this method in ui thread")
            }
        }
    }

    /**
     * The list index is the view type, so binders must not be reordered or removed once rows have
     * been typed.
     */
    private val binders = ArrayList<ItemViewBinder<Any, ItemViewHolder<*>>>()
    /**
     * Maps an adapter position to the binder index chosen for it, or NOT_FOUND.
     */
    private val viewTypeCache = SparseArray<Int>()
    private val placeholderBinder = PlaceholderBinder()
    private val differ: MultipleAsyncListDiffer<Any>
    private lateinit var activity: FragmentActivity
    private val dataObserver = MultipleAdapterDataObserver(this)
    private var fragment: Fragment? = null
    private var refreshPolicy: RefreshPolicy


    init {
        // An explicit activity wins: if both an activity and a fragment are given, the fragment is
        // dropped, getFragment returns null and the default policy is built from the activity.
        if (activity == null) {
            this.fragment = fragment
            val fragmentActivity: FragmentActivity? = fragment?.activity as FragmentActivity?
            if (fragment == null || fragmentActivity == null) {
                // Also thrown when neither an activity nor a fragment was set, since both are then
                // null.
                throw IllegalArgumentException("Can't create Adapter for detached fragment")
            } else {
                this.activity = fragmentActivity
                this.refreshPolicy = policy ?: DefaultRefreshPolicy(fragment)
            }
        } else {
            this.activity = activity
            this.refreshPolicy = policy ?: DefaultRefreshPolicy(activity)
        }
        // Built only after refreshPolicy is assigned, because the policy is handed to the differ.
        differ = MultipleAsyncListDiffer(
            this, object : DiffUtil.ItemCallback<Any>() {
                override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                    // Only the first binder whose accepts returns true is asked; if none accepts,
                    // the pair counts as different items, so DiffUtil removes one and inserts the
                    // other instead of moving or updating.
                    for (b in binders) {
                        if (b.accepts(oldItem, newItem)) {
                            return b.areItemsTheSame(oldItem, newItem)
                        }
                    }
                    return false
                }

                override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                    for (b in binders) {
                        if (b.accepts(oldItem, newItem)) {
                            return b.areContentsTheSame(oldItem, newItem)
                        }
                    }
                    return false
                }

                override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
                    for (b in binders) {
                        if (b.accepts(oldItem, newItem)) {
                            return b.getChangePayload(oldItem, newItem)
                        }
                    }
                    // With no accepting binder, ItemCallback's default returns null, so there is
                    // no partial payload.
                    return super.getChangePayload(oldItem, newItem)
                }
            }, refreshPolicy
        )

        registerAdapterDataObserver(dataObserver)
    }

    fun getFragment() : Fragment? {
        return this.fragment
    }

    fun getItems(): List<Any> {
        return differ.items
    }

    override fun getItemCount(): Int {
        return differ.items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with binders [A, B] and only B able to handle the item at position 3, the scan
        // returns 1 and stores (3, 1), and later calls for position 3 return 1 without scanning;
        // an item no binder handles stores NOT_FOUND.
        var viewType: Int? = viewTypeCache.get(position)
        //找出对应的viewType 并且缓存起来不用在遍历了
        if (viewType == null) {
            val item = getItem(position)
            viewType = NOT_FOUND
            for (i in 0 until binders.size) {
                if (binders[i].canHandle(item)) {
                    viewType = i
                    break
                }
            }
            viewTypeCache.put(position, viewType)
        }
        return viewType!!
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    /** The lifecycle the rows' observers follow: the fragment's, null for an activity's adapter. */
    fun getLifecycleOwner(): androidx.lifecycle.LifecycleOwner? = fragment

    /** The activity's lifecycle, for rows of an adapter without a fragment. */
    val defaultOwner: androidx.lifecycle.LifecycleOwner get() = activity

    fun getItem(position: Int): Any {
        return differ.items[position]
    }

    fun getViewTypeCache(): SparseArray<Int> {
        return viewTypeCache
    }

    fun getBinder(viewType: Int): ItemViewBinder<Any, *> {
        // NOT_FOUND rows are drawn by the placeholder binder, so an unknown item type does not
        // crash the list.
        return if (viewType == NOT_FOUND) placeholderBinder else binders[viewType]
    }

    @Suppress("UNCHECKED_CAST")
    fun addBinder(binder: ItemViewBinder<out Any, out ItemViewHolder<*>>) {
        // The binder is attached before it is added, and its view type is the list size at the
        // time it is added.
        binder.attach(this)
        binders.add(binder as ItemViewBinder<Any, ItemViewHolder<*>>)

    }

    @UiThread
    fun submitList(list: List<Any>) {
        // Delegates to setList, which checks the thread, rather than to differ.submitList.
        setList(list)
    }

    @UiThread
    fun updateList(dataList: List<Any>) {
        updateList(dataList, null)
    }

    @UiThread
    fun updateList(dataList: List<Any>, callback: (() -> Unit)?) {
        assertMainThread()
        differ.updateList(dataList, callback)
    }

    @UiThread
    @JvmOverloads
    fun submitItem(data: Any, callback: (() -> Unit)? = null) {
        assertMainThread()
        differ.submitItem(data, callback);
    }

    @UiThread
    @JvmOverloads
    fun setList(list: List<Any>, callback: (() -> Unit)? = null) {
        assertMainThread()
        // The third argument, true, is the only thing that sets this call apart from the other
        // replacing calls in the shown code; what it does lies inside the differ.
        differ.replaceList(list, callback, true)
    }

    @UiThread
    @JvmOverloads
    fun submitListWithCallback(dataList: List<Any>, callback: (() -> Unit)? = null) {
        assertMainThread()
        differ.submitList(dataList, callback);
    }

    @UiThread
    @JvmOverloads
    fun updateItem(data: Any, callback: (() -> Unit)? = null) {
        assertMainThread()
        differ.setItem(data, callback);
    }

    @UiThread
    @JvmOverloads
    fun notifyRangeChanged(startPosition: Int, size: Int, callback: (() -> Unit)? = null) {
        assertMainThread()
        differ.notifyRangeChanged(startPosition, size, callback);
    }

    /**
     * notifyItemChanged with payload
     * @see ItemViewBinder.bindPayload
     */
    @UiThread
    fun notifyItemChangedWithPayload(startPosition: Int, payloadKey: PayloadKey) {
        assertMainThread()
        // Goes straight to RecyclerView, not through the differ, and arrives as a PayloadKey in
        // the payload form of onBindViewHolder.
        notifyItemChanged(startPosition, payloadKey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        if (AdapterLogger.instance().isDebugEnable) {
            AdapterLogger.instance()
                .debug("onCreateViewHolder $viewType")
        }
        return getBinder(viewType).createViewHolder(parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        if (AdapterLogger.instance().isDebugEnable) {
            AdapterLogger.instance().debug("onBindViewHolder position:$position")
        }
        // The holder's view type picks the binder, so it must match the one cached when the holder
        // was created.
        val binder = getBinder(holder.itemViewType) as ItemViewBinder<Any, ItemViewHolder<*>>
        val data = getItem(position)
        binder.bind(holder, data, position) //把position传过去
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: ItemViewHolder<*>,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (AdapterLogger.instance().isDebugEnable) {
            AdapterLogger.instance()
                .debug("onBindViewHolder position:$position payload.size:${payloads.size}")
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val binder = getBinder(holder.itemViewType) as ItemViewBinder<Any, ItemViewHolder<*>>
            val data = getItem(position)
            // Counts payloads that were handled; it loses one for each non-PayloadKey payload and
            // each one for which bindPayload returns false. Example: three payloads with one
            // refused gives 2 ≠ 3, so a full bind runs after the two partial binds.
            var bind = payloads.size.toLong()
            for (any in payloads) {
                if (any !is PayloadKey || !binder.bindPayload(holder, data, position, any)) {
                    bind--
                }
            }
            // a payload the binder could not handle falls back to a full bind
            if (bind != payloads.size.toLong()) {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Keeps settings until build, so binders added here are attached in call order and get view
     * types 0, 1, 2 and so on.
     */
    class Builder {
        private val binders = ArrayList<ItemViewBinder<Any, ItemViewHolder<*>>>()
        private var refreshPolicy: RefreshPolicy? = null
        private var activity: FragmentActivity? = null
        private var fragment: Fragment? = null

        fun setActivity(activity: FragmentActivity): Builder {
            this.activity = activity
            return this
        }

        fun setRefreshPolicy(refreshPolicy: RefreshPolicy): Builder {
            this.refreshPolicy = refreshPolicy
            return this
        }

        fun setFragment(fragment: Fragment): Builder {
            this.fragment = fragment
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun addBinder(binder: ItemViewBinder<out Any, out ItemViewHolder<*>>): Builder {
            binders.add(binder as ItemViewBinder<Any, ItemViewHolder<*>>)
            return this
        }

        fun build(): MultipleViewTypeAdapter {
            // May throw IllegalArgumentException, from the constructor, when no activity was set
            // and the fragment is missing or detached.
            val adapter = MultipleViewTypeAdapter(activity, fragment, refreshPolicy)
            for (binder in binders) {
                adapter.addBinder(binder)
            }
            return adapter
        }
    }
}
