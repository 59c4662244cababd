package net.fennerel.lib

import androidx.recyclerview.widget.RecyclerView

/** Forgets the adapter's cached view types whenever its items change. */
class MultipleAdapterDataObserver(private val adapter: MultipleViewTypeAdapter) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        adapter.getViewTypeCache().clear()
    }
}
