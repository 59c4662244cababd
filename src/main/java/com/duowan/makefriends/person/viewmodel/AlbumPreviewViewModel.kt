package com.duowan.makefriends.person.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc

/** The album preview's server acts: only the owner may delete a photo. */
class AlbumPreviewViewModel : ViewModel() {
    fun canDelete(targetUid: Long): Boolean = targetUid == ServiceLocator.get(ILogin::class.java).myUid

    /** true once the server has deleted the photo, false when the request failed. */
    fun deleteAlbum(id: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        ProviderRpc.send("Album", "deleteAlbum", mapOf("ids" to listOf(id)), { result.postValue(true) }, { result.postValue(false) })
        return result
    }
}
