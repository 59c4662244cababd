package com.duowan.makefriends.person.adapter

import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.person.fragment.AlbumPreviewFragment

/** Opens the album preview at the tapped photo of the profile module's strip (the owner may set photos paid there). */
class PhotoListener(
    private val adapter: PersonPhotoViewHolder,
    recyclerView: RecyclerView,
    private val binder: MakeFriendHolder
) {
    fun onPhotoClick(position: Int) {
        val isSelf = binder.uid == ServiceLocator.get(ILogin::class.java).myUid
        AlbumPreviewFragment.openPreview(binder.activity.supportFragmentManager, android.R.id.content, binder.uid,
            ArrayList(adapter.getData()), position, isSelf)
    }
}
