/*
 * Lists a user's album vertically, with the uid taken from the "target" argument that open sets.
 * Loading starts at offset 0 once the view exists, and each page is appended to
 * PersonPhotoRecyclerAdapter as it arrives. A tap converts the adapter's current photos to
 * AlbumPhotoInfo and opens the preview. Ownership is decided by comparing the uid to the signed-in
 * uid. The fragment stays registered with ServiceLocator while its view lives, and photos deleted
 * in the preview are removed from the wall.
 */
package com.duowan.makefriends.person.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.ui.MakeFriendsFragment
import com.duowan.makefriends.person.AlbumPreviewListener
import com.duowan.makefriends.person.adapter.PersonPhotoRecyclerAdapter
import com.duowan.makefriends.person.data.AlbumPhotoInfo
import com.duowan.xunyou.R

/**
 * The photo wall: the whole album of a user, asked for a page at a time until a page comes back
 * short; a tapped photo opens the album preview over the whole wall.
 */
class PhotoAlbumFragment : MakeFriendsFragment(), AlbumPreviewListener {
    private lateinit var wall: PersonPhotoRecyclerAdapter
    private var uid = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.person_fragment_photo_wall, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0 when no argument is present; open always sets one.
        uid = arguments?.getLong("target", 0) ?: 0
        wall = PersonPhotoRecyclerAdapter(requireActivity())
        wall.setUserId(uid)
        wall.setOnViewModeClickListener { position ->
            val album = wall.getPhotoInfos().map { AlbumPhotoInfo(it.fileId ?: "", it.url ?: "", it.locked) }
            AlbumPreviewFragment.openPreview(requireActivity().supportFragmentManager, android.R.id.content, uid,
                ArrayList(album), position, uid == ServiceLocator.get(ILogin::class.java).myUid)
        }
        view.findViewById<RecyclerView>(R.id.photo_wall).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.photo_wall).adapter = wall
        ServiceLocator.register(this)
        load(0)
    }

    override fun onDestroyView() {
        ServiceLocator.unregister(this)
        super.onDestroyView()
    }

    override fun onDeleteAlbum(ids: List<String>) = wall.removePhotos(ids)

    private fun load(offset: Int) {
        // Each answer is observed under this fragment's lifecycle, and an answer of exactly PAGE
        // items asks for the next page.
        ServiceLocator.get(IAppProvider::class.java).startPullAlbum(uid, offset, PAGE).observe(this) {
            wall.addPhotos(it.first)
            // With PAGE 10 and 23 photos, offsets 0 and 10 each return 10 and ask for more, and
            // offset 20 returns 3 and stops; an album of exactly 20 ends with an empty page at
            // offset 20.
            if (it.first.size == PAGE) load(offset + PAGE)
        }
    }

    companion object {
        private const val PAGE = 10

        fun open(fragmentManager: FragmentManager, resId: Int, uid: Long) {
            val fragment = PhotoAlbumFragment()
            fragment.arguments = Bundle().apply { putLong("target", uid) }
            // The back-stack entry lets back remove the wall; commitAllowingStateLoss commits even
            // after state is saved, and such a transaction can be lost on restore.
            fragmentManager.beginTransaction().add(resId, fragment)
                .addToBackStack("PhotoAlbumFragment")
                .commitAllowingStateLoss()
        }
    }
}
