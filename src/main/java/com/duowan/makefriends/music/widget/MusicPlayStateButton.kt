/*
 * A button that shows either a play/pause check box or a DownloadProgressView, depending on
 * MusicPlayState. changeState decides which child is visible, checks the box only for PLAYING, and
 * saves the state in a view tag; playState reads that tag back. showProgress passes a 0–1 fraction
 * to the download view, which is visible only while the state is DOWNLOADING.
 */
package com.duowan.makefriends.music.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import app.core.lib.ui.delegate.BindViewDelegate
import com.duowan.makefriends.common.provider.music.data.MusicPlayState
import app.context.AppContextHolder
import com.duowan.xunyou.R

class MusicPlayStateButton @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(ctx, attrs, defStyle) {

    private val playingStateCB: CheckBox? by BindViewDelegate<CheckBox>(R.id.cb_music_play_state)
    private val downloadView: DownloadProgressView? by BindViewDelegate<DownloadProgressView>(R.id.view_music_download)

    init {
        // layout holding the play state check box and the download progress
        LayoutInflater.from(ctx).inflate(2131559804, this, true)
        layoutParams?.width = AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px30dp)
        layoutParams?.height = AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px30dp)
    }

    fun changeState(state: MusicPlayState) {
        // DOWNLOADING is the only state that hides the check box; every other state, including
        // FINISH, shows it.
        if (state == MusicPlayState.DOWNLOADING) {
            playingStateCB?.also {
                it.visibility = View.GONE
            }
            downloadView?.also {
                it.visibility = View.VISIBLE
            }
        } else {
            playingStateCB?.also {
                it.visibility = View.VISIBLE
            }
            playingStateCB?.also {
                // For example, PAUSE or FINISH leave the box unchecked, and PLAYING checks it.
                it.isChecked = state == MusicPlayState.PLAYING
            }
            downloadView?.also {
                it.visibility = View.GONE
            }
        }

        // The state lives in a tag rather than a field, and playState reads it from there; before
        // the first changeState call, playState returns FINISH.
        setTag(R.id.my_songs_play_state, state)
    }

    val playState: MusicPlayState
        get() = (getTag(R.id.my_songs_play_state) as? MusicPlayState) ?: MusicPlayState.FINISH

    fun showProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        downloadView?.also {
            it.setProgress(progress)
        }
    }
}
