package com.duowan.makefriends.person.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.person.data.AlbumPhotoInfo

/** The album of the profile page's user (uid, set by the page). */
class PhotoAlbumFragmentViewModel : ViewModel() {
    var uid = 0L

    /** The photos of the latest answer. */
    var album: List<AlbumPhotoInfo> = emptyList()
        private set
    private var latest: MutableLiveData<List<List<AlbumPhotoInfo>>>? = null
    private var stopLatest: (() -> Unit)? = null

    /** The photos from offset on, at most count, as the album server answers: one list per answer. */
    fun requestPhotoInfo(offset: Int, count: Int): LiveData<List<List<AlbumPhotoInfo>>> {
        val result = MutableLiveData<List<List<AlbumPhotoInfo>>>().also { latest = it }
        observeUntilNext(ServiceLocator.get(IAppProvider::class.java).startPullAlbum(uid, offset, count), Observer { state ->
            album = state.first.map { AlbumPhotoInfo(it.fileId ?: "", it.url ?: "", it.locked) }
            result.value = listOf(album)
        })
        return result
    }

    /** Drops the deleted photos and hands the rest to the latest request's observers. */
    fun removePhotos(ids: List<String>) {
        album = album.filter { it.id !in ids }
        latest?.value = listOf(album)
    }

    private fun <T> observeUntilNext(source: LiveData<T>, observer: Observer<T>) {
        stopLatest?.invoke()
        source.observeForever(observer)
        stopLatest = { source.removeObserver(observer) }
    }

    override fun onCleared() {
        stopLatest?.invoke()
        stopLatest = null
        super.onCleared()
    }
}
