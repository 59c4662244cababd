/*
 * Renders a recommendation row that holds its own horizontal list of rooms. Each holder builds a
 * MultipleViewTypeAdapter once, tied to curFragment and using RecommendItemHolder for its entries,
 * and attaches it to recommend_rv. After that, bind only swaps the list contents. The holder is an
 * inner class so that its builder can reach the outer curFragment.
 */
package com.duowan.makefriends.main.oldrooms.holder

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.duowan.makefriends.main.newRooms.RecommendCompereItemDecoration
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.fennerel.lib.MultipleViewTypeAdapter
import net.fennerel.lib.extension.LinearLayoutManagerWrapper
import app.base.core.main.rooms.data.RecommendRoomEntry
import app.base.core.main.rooms.data.RecommendRoomItem

class HomeRoomRecommendHolder(val curFragment: Fragment): ItemViewBinder<RecommendRoomItem, HomeRoomRecommendHolder.RecommendViewHolder>() {

    override fun canHandle(anyData: Any): Boolean {
        return anyData is RecommendRoomItem
    }

    override fun createViewHolder(parent: ViewGroup): RecommendViewHolder {
        return RecommendViewHolder(inflate(parent, R.layout.home_room_item_recommend))
    }

    override fun bind(holder: RecommendViewHolder, data: RecommendRoomItem, position: Int) {
        // Every room is paired with the item's tabName. Null rooms give an empty list, which
        // clears any entries left from a previous bind.
        holder.adapter?.updateList(data.rooms?.map { RecommendRoomEntry(data.tabName, it) } ?: emptyList())
    }

    inner class RecommendViewHolder(itemView: View): ItemViewHolder<RecommendRoomItem>(itemView) {

        /**
         * This adapter is created in init and kept for the holder's lifetime, so bind can update
         * it without rebuilding it.
         */
        var adapter: MultipleViewTypeAdapter

        private var recyclerView: RecyclerView? = null

        init {
            recyclerView = itemView.findViewById(R.id.recommend_rv)
            val builder = MultipleViewTypeAdapter.Builder()
            builder.setFragment(curFragment)
            builder.addBinder(RecommendItemHolder())
            adapter = builder.build()
            recyclerView?.apply {
                layoutManager = LinearLayoutManagerWrapper(itemView.context, RecyclerView.HORIZONTAL, false)
                // The qualified this is needed because, inside apply, a bare adapter would name
                // the RecyclerView's own property.
                adapter = this@RecommendViewHolder.adapter
                setFocusable(false)
                // The decoration is added only once because init runs once per holder, so
                // decorations do not stack when the row is rebound.
                addItemDecoration(RecommendCompereItemDecoration())
            }
        }
    }
}
