/*
 * Binds one local-music row: it shows the song's name and its length as minutes:seconds, and on a
 * tap it passes the song to the UserSelectLocalMusicEvent callback from ServiceLocator.
 */
package com.duowan.makefriends.qymoment.holder

import android.view.View
import android.widget.TextView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.qymoment.api.callback.MomentCallbacks
import com.duowan.makefriends.qymoment.data.MusicListData
import com.duowan.xunyou.R
import com.silencedut.diffadapter.BaseDiffViewHolder
import com.silencedut.diffadapter.DiffAdapter

/** A local song row: name and length; a tap reports the song as picked. */
class LocalMusicHolder(itemView: View, adapter: DiffAdapter) : BaseDiffViewHolder<MusicListData>(itemView, adapter) {

    override fun updateItem(data: MusicListData, position: Int) {
        // A media file that is not a Music leaves the row unbound, so the row keeps whatever an
        // earlier bind wrote.
        val music = data.music as? IMediaFileScanner.Music ?: return
        itemView.findViewById<TextView>(R.id.music_name).text = music.name
        // The duration is divided by 1000 to get seconds: 185000 gives 185 seconds, shown as
        // 03:05. The integer division drops the leftover part.
        val seconds = music.duration / 1000
        itemView.findViewById<TextView>(R.id.music_duration).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        itemView.setOnClickListener {
            ServiceLocator.callback(MomentCallbacks.UserSelectLocalMusicEvent::class.java).onUserSelectLocalMusic(music)
        }
    }
}
