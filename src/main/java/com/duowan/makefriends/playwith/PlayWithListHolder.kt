/*
 * Binds a play-with player row: each time the adapter rebinds the holder to a
 * PlayWithListItemData, its nickname and skill text go into two text views.
 */
package com.duowan.makefriends.playwith

import android.view.View
import android.widget.TextView
import com.duowan.xunyou.R
import com.silencedut.diffadapter.BaseDiffViewHolder
import com.silencedut.diffadapter.DiffAdapter

/** A play-with player row: name and skill. */
class PlayWithListHolder(itemView: View, adapter: DiffAdapter) : BaseDiffViewHolder<PlayWithListItemData>(itemView, adapter) {
    /**
     * Both views are looked up once per holder and reused for every item it shows.
     */
    private val name: TextView = itemView.findViewById(R.id.play_with_name)
    private val skill: TextView = itemView.findViewById(R.id.play_with_skill)

    override fun updateItem(data: PlayWithListItemData, position: Int) {
        name.text = data.userInfo.nickname
        skill.text = data.skill
    }
}
