/*
 * Gives each photo of the strip a right gap of R.dimen.pf_album_gap pixels, reading the size once
 * at construction.
 */
package com.duowan.makefriends.person.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.duowan.xunyou.R

/** Spaces the photos of the profile module's strip. */
class AlbumItemDecoration(recyclerView: RecyclerView, binder: MakeFriendHolder) : RecyclerView.ItemDecoration() {
    private val gap = recyclerView.resources.getDimensionPixelSize(R.dimen.pf_album_gap)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the right edge is set, so the last photo also gets the gap and the other edges stay
        // 0.
        outRect.right = gap
    }
}
