package app.core.infra.avatar.gif

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.provider.ProviderRpc
import java.util.concurrent.ConcurrentHashMap

/**
 * The animated avatars of users, asked of the Personal server's getAvatarGif ({uid} → {gif}); each
 * user's value is kept in one LiveData, set again by every answer (null or blank: none).
 */
class AvatarGifManager private constructor() {
    private class Reply {
        var gif: String? = null
    }

    private val gifs = ConcurrentHashMap<Long, MutableLiveData<String?>>()

    /** uid's animated avatar, as last answered; asks the server again. */
    fun getAvatarGif(uid: Long): LiveData<String?> {
        val gif = gifs.getOrPut(uid) { MutableLiveData() }
        ProviderRpc.send("Personal", "getAvatarGif", mapOf("uid" to uid)) { reply ->
            gif.postValue(runCatching { JsonUtil.fromJson(reply, Reply::class.java)?.gif }.getOrNull())
        }
        return gif
    }

    companion object {
        private val instance = AvatarGifManager()

        @JvmStatic
        fun instance() = instance
    }
}
