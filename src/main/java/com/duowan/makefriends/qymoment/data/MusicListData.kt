package com.duowan.makefriends.qymoment.data

import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.xunyou.R
import com.silencedut.diffadapter.BaseMutableData

/** One row of the local music list. */
class MusicListData(val music: IMediaFileScanner.MediaFile) : BaseMutableData<MusicListData>() {
    override fun getItemViewId(): Int = factory()

    companion object {
        /** The row layout that LocalMusicHolder is registered under. */
        @JvmStatic
        fun factory(): Int = R.layout.item_local_music
    }
}
