/*
 * A RecyclerView adapter over a photo list. setData replaces the list and redraws it. setShowMore
 * decides whether the last item is drawn as the "more" cell, and taps report their position to the
 * PhotoListener. The flag is only read at bind time, so set it before setData for it to show.
 */
package com.duowan.makefriends.person.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.image.ImageLoader
import com.duowan.makefriends.person.data.AlbumPhotoInfo
import com.duowan.xunyou.R

/** The profile module's photo strip: the album's first photos, the last one marked "more" when the album has others. */
class PersonPhotoViewHolder(
    private val activity: FragmentActivity,
    binder: MakeFriendHolder,
    private val context: Context,
    isSelf: Boolean,
    uid: Long
) : RecyclerView.Adapter<PersonPhotoViewHolder.PhotoHolder>() {
    private var photos: List<AlbumPhotoInfo> = emptyList()
    private var showMore = false
    private var listener: PhotoListener? = null

    fun setListener(listener: PhotoListener) {
        this.listener = listener
    }

    fun setShowMore(showMore: Boolean) {
        this.showMore = showMore
    }

    fun setData(list: List<AlbumPhotoInfo>?) {
        // A null list empties the strip.
        photos = list ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * With showMore and 4 photos, only position 3 is the more cell; with no photos, size - 1 is -1
     * and no position matches.
     */
    fun isMoreCell(position: Int) = showMore && position == photos.size - 1

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PhotoHolder(LayoutInflater.from(context).inflate(R.layout.pf_item_album_photo, parent, false))

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        ImageLoader.with(activity).load(photos[position].url).into(holder.photo)
        holder.more.visibility = if (isMoreCell(position)) View.VISIBLE else View.GONE
        // The position is the one captured at bind time.
        holder.itemView.setOnClickListener { listener?.onPhotoClick(position) }
    }

    class PhotoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.iv_album_photo)
        val more: View = view.findViewById(R.id.tv_album_more)
    }
}
