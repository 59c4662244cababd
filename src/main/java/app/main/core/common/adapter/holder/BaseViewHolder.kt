package app.main.core.common.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** One cell of a grid or list: makes its view from getLayoutId and binds data of type D with UI state U. */
abstract class BaseViewHolder<D, U> {
    lateinit var containerView: View
        private set

    val context: Context
        get() = containerView.context

    abstract fun getLayoutId(): Int

    abstract fun initView(itemView: View)

    abstract fun bind(position: Int, data: D, uiData: U)

    /** Makes the cell's view for this parent (not added to it). */
    fun createView(parent: ViewGroup): View {
        containerView = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        initView(containerView)
        return containerView
    }
}
