package com.duowan.makefriends.person.adapter

import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.person.fragment.AlbumPreviewFragment
import com.duowan.makefriends.person.fragment.PhotoAlbumFragment
import com.duowan.makefriends.person.viewmodel.PhotoAlbumFragmentViewModel

/**
 * A tapped photo of the profile module's strip opens the album preview there over the whole album
 * (the owner may set photos paid there); the "more" cell opens the photo wall.
 */
class PhotoListener(
    private val adapter: PersonPhotoViewHolder,
    recyclerView: RecyclerView,
    private val binder: MakeFriendHolder
) {
    fun onPhotoClick(position: Int) {
        val fragmentManager = binder.activity.supportFragmentManager
        if (adapter.isMoreCell(position)) {
            PhotoAlbumFragment.open(fragmentManager, android.R.id.content, binder.uid)
            return
        }
        val isSelf = binder.uid == ServiceLocator.get(ILogin::class.java).myUid
        val album = ViewModelHelper.getViewModel(binder.activity, PhotoAlbumFragmentViewModel::class.java).album
        AlbumPreviewFragment.openPreview(fragmentManager, android.R.id.content, binder.uid, ArrayList(album), position, isSelf)
    }
}
