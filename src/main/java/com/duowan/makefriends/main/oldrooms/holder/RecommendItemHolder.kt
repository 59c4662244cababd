/*
 * Binds a recommended room entry to a card that shows the room's name. Tapping the card builds
 * room-entry parameters that carry the entry's tab name and the card's list position. It then
 * hands them to the room provider that ServiceLocator returns.
 */
package com.duowan.makefriends.main.oldrooms.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.core.main.rooms.data.RecommendRoomEntry
import app.core.service.ServiceLocator
import app.room.RoomEnterParams
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/** A recommended room card: its name; a tap enters the room from the row's tab. */
class RecommendItemHolder : ItemViewBinder<RecommendRoomEntry, RecommendItemHolder.CardHolder>() {

    override fun canHandle(anyData: Any) = anyData is RecommendRoomEntry

    override fun createViewHolder(parent: ViewGroup) = CardHolder(inflate(parent, R.layout.home_room_item_recommend_card))

    override fun bind(holder: CardHolder, data: RecommendRoomEntry, position: Int) {
        holder.name.text = data.room.getRoomName()
        holder.itemView.setOnClickListener {
            // A room with no owner portrait is entered with an empty string in its place.
            val params = RoomEnterParams(0, 0, data.room.getOwnerPortrait() ?: "", roomId = data.room.getRoomId())
            params.tabName = data.tabName
            // This is the position captured when the card was bound, so the click reports the
            // bind-time position.
            params.position = position
            ServiceLocator.get(IRoomProvider::class.java).enterRoom(it.context, params)
        }
    }

    class CardHolder(itemView: View) : ItemViewHolder<RecommendRoomEntry>(itemView) {
        val name: TextView = itemView.findViewById(R.id.recommend_room_name)
    }
}
