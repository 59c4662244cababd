/*
 * Renders the title row for a RecommendTitleData item: canHandle accepts only that type,
 * createViewHolder inflates a fixed layout, and bind sets nothing, so the shown title comes wholly
 * from the layout.
 */
package com.duowan.makefriends.home.homefollow.holder

import android.view.View
import android.view.ViewGroup
import app.core.common.home.follow.data.RecommendTitleData
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class RecommendAnchorTitleHolder : ItemViewBinder<RecommendTitleData, RecommendAnchorTitleHolder.TitleViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        return anyData is RecommendTitleData
    }

    override fun createViewHolder(parent: ViewGroup): TitleViewHolder {
        return TitleViewHolder(inflate(parent, R.layout.holder_recommend_anchor_title))
    }

    override fun bind(holder: TitleViewHolder, data: RecommendTitleData, position: Int) {
    }

    inner class TitleViewHolder(itemView: View) : ItemViewHolder<RecommendTitleData>(itemView)

    /**
     * Returns true for every pair, so any two title items count as the same item; bind reads no
     * fields from them either.
     */
    override fun areItemsTheSame(oldItem: RecommendTitleData, newItem: RecommendTitleData): Boolean {
        return true
    }
}
