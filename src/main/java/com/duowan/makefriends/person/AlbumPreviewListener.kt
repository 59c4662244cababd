package com.duowan.makefriends.person

/** Told when photos were deleted from the album preview. */
interface AlbumPreviewListener {
    fun onDeleteAlbum(ids: List<String>)
}
