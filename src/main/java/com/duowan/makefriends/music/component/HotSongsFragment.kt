package com.duowan.makefriends.music.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.duowan.xunyou.R

/** "Hot music": the songs the server recommends; empty while none has arrived. */
class HotSongsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.music_fragment_hot_songs, container, false)
    }
}
