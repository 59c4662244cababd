package com.duowan.makefriends.playwith

import android.view.View
import android.widget.TextView
import com.duowan.xunyou.R
import com.silencedut.diffadapter.BaseDiffViewHolder
import com.silencedut.diffadapter.DiffAdapter

/** A row of the extra players shown when a tab has none of its own: the name. */
class MorePlayerHolder(itemView: View, adapter: DiffAdapter) : BaseDiffViewHolder<MorePlayerData>(itemView, adapter) {
    private val name: TextView = itemView.findViewById(R.id.play_with_name)

    override fun updateItem(data: MorePlayerData, position: Int) {
        name.text = data.userInfo.nickname
    }
}
