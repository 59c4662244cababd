/*
 * Lists the user's songs and drives the shared music player from each row. The fragment asks for a
 * song list refresh, then observes songList. Each update swaps in the new list, hides the loading
 * view, shows the empty view when there are no songs and rebinds every row. The playingSong
 * observer rebinds all rows too, so each row's button follows the player's state.
 */
package com.duowan.makefriends.music.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.common.provider.music.data.MusicPlayState
import com.duowan.makefriends.music.api.IMusicPlayApi
import com.duowan.makefriends.music.api.ISongListApi
import com.duowan.makefriends.music.widget.MusicPlayStateButton
import com.duowan.xunyou.R
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

/**
 * "My music": the user's songs, each with its play state button; a tap on a row plays it, a tap on
 * its button pauses, resumes or plays it. The loading view stands until the saved songs are read.
 */
class MySongsFragment : Fragment() {
    /**
     * Replaced on each songList update; the adapter reads positions and its count from it.
     */
    private var songs: List<IMediaFileScanner.Music> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.music_fragment_songs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val music = ServiceLocator.get(IMusicPlayApi::class.java)
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.music_item_song, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val song = songs[position]
                holder.itemView.findViewById<TextView>(R.id.music_name).text = song.name
                val seconds = song.duration / 1000
                // The duration is in ms: 185000 gives 185 s, shown as "03:05".
                holder.itemView.findViewById<TextView>(R.id.music_duration).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
                holder.itemView.setOnClickListener { music.play(song.path) }
                // Only the row whose path matches the playing song takes its state; every other
                // row shows NORMAL.
                val playing = music.playingSong.value?.takeIf { it.path == song.path }
                holder.itemView.findViewById<MusicPlayStateButton>(R.id.music_play_state).apply {
                    changeState(playing?.playState ?: MusicPlayState.NORMAL)
                    setOnClickListener {
                        // Branches on the button's state from the last bind: PLAYING pauses, PAUSE
                        // resumes, and anything else starts this row's song.
                        when (playState) {
                            MusicPlayState.PLAYING -> music.pause()
                            MusicPlayState.PAUSE -> music.resume()
                            else -> music.play(song.path)
                        }
                    }
                }
            }

            override fun getItemCount() = songs.size
        }
        view.findViewById<RecyclerView>(R.id.rv_music_songs).apply {
            layoutManager = LinearLayoutManagerWrapper(view.context)
            this.adapter = adapter
        }
        // The refresh is asked for before observing, and the loading view stays until songList
        // emits.
        ServiceLocator.get(ISongListApi::class.java).refreshSongList()
        ServiceLocator.get(ISongListApi::class.java).songList.observe(viewLifecycleOwner) { list ->
            songs = list.orEmpty()
            // Hidden on the first emitted list, empty or not.
            view.findViewById<View>(R.id.view_music_songs_loading).visibility = View.GONE
            view.findViewById<View>(R.id.tv_music_songs_empty).visibility = if (songs.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        // Every change of the playing song or its state rebinds all rows.
        music.playingSong.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
    }
}
