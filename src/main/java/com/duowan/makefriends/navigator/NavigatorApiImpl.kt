package com.duowan.makefriends.navigator

import android.content.Context
import android.content.Intent
import com.duowan.makefriends.common.provider.navigator.INavigatorApi
import com.duowan.makefriends.music.MusicModel
import com.duowan.makefriends.qymomentstub.LocalMusicActivity

class NavigatorApiImpl : INavigatorApi {
    override fun toLocalMusicAdd(context: Context) {
        context.startActivity(Intent(context, LocalMusicActivity::class.java).putExtra("localMusicReqId", MusicModel.REQ_ADD_SONG))
    }
}
