package com.duowan.makefriends.im.msgchat.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/** A page of the chat's scene entrance: the intimacy with the peer. pages is the pager's own list. */
class ImSceneBinder(val pages: RecyclerView?) : ItemViewBinder<ImSceneBinder.SceneData, ImSceneBinder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean = anyData is SceneData

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out SceneData> =
        ViewHolder(inflate(parent, R.layout.im_item_scene_entrance))

    override fun bind(holder: ViewHolder, data: SceneData, position: Int) {
        holder.score.text = holder.itemView.context.getString(R.string.im_scene_intimacy, data.intimacyScore)
    }

    /** The intimacy with the peer; displayData is the pages the entrance shows for it. */
    data class SceneData(var intimacyScore: Long = 0L) {
        val displayData: List<SceneData> get() = listOf(this)
    }

    class ViewHolder(view: View) : ItemViewHolder<SceneData>(view) {
        val score: TextView = view.findViewById(R.id.tv_im_scene_intimacy)
    }
}
