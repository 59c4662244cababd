/*
 * Drives a playback bar for the current song. onViewCreated fetches MusicPlayBarViewModel, wires
 * the play/pause, next, mode and volume controls, and subscribes to the view model's song and
 * progress LiveData. Each song update does one of two things: with no song it dims and blocks the
 * bar, and with a song it restores the bar, shows the name, swaps the play/pause icon and starts
 * or stops a rotating album animation. The play/pause and mode buttons keep their current state in
 * view tags, which their click handlers read back to decide the next action. Progress values in
 * 0..1 move both the song seek bar and a separate thumb image.
 */
package com.duowan.makefriends.music.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment
import com.duowan.makefriends.common.provider.music.data.MusicPlayState
import app.context.AppContextHolder
import com.duowan.makefriends.music.api.IMusicPlayApi
import com.duowan.makefriends.music.api.ISongListApi
import com.duowan.makefriends.music.data.MusicPlayMod
import com.duowan.makefriends.music.viewmodel.MusicPlayBarViewModel
import com.duowan.xunyou.R
import app.base.core.common.provider.music.song.PlayingSong
import app.core.service.ServiceLocator
import app.file.storage.DimenUtil
import app.file.storage.ToastUtil
import app.base.core.framework.viewmodel.ViewModelHelper
import logging.factory.SLoggerFactory
import net.slog.SLogger

/**
 * 音乐播放条Fragment
 * 显示播放信息、控制播放/暂停、切换模式、调整音量等
 */
class MusicPlayBarFragment : Fragment() {
    private val logger: SLogger = SLoggerFactory.getLogger("MusicPlayBarFragment")

    /**
     * Null until onViewCreated; every use goes through ?. so calls made before then do nothing.
     */
    private var viewModel: MusicPlayBarViewModel? = null
    /**
     * Loaded the first time PLAYING is shown and reused afterwards; stopping only cancels it, it
     * is never reset to null.
     */
    private var albumAnimation: Animation? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.music_fragment_playbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the setup calls below, since the volume, observer and mode setup
        // all read viewModel.
        viewModel = ViewModelHelper.getViewModel(this, MusicPlayBarViewModel::class.java)

        // 播放/暂停按钮
        requireView().findViewById<ImageView?>(R.id.iv_music_play_state)?.setOnClickListener { v ->
            onPlayStateClick(v)
        }

        // 音量控制
        setupVolumeBar()

        // 观察和设置
        observeViewModel()
        // Reads the current mode from ISongListApi and passes it through updatePlayMod, which also
        // writes it to the view model via setPlayMod.
        setupPlayModButton()

        // 下一首按钮
        requireView().findViewById<ImageView?>(R.id.iv_music_play_next)?.setOnClickListener {
            // Skipping to the next song goes straight to IMusicPlayApi, not through the view
            // model.
            ServiceLocator.get(IMusicPlayApi::class.java).playNext()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the album image's animation and cancels the cached Animation so the rotation does
        // not outlive the view.
        stopAlbumAnimation()
    }

    private fun observeViewModel() {
        // 观察播放中的歌曲
        view?.findViewById<AppCompatSeekBar?>(R.id.seek_bar_song_play)?.apply {
            // The song progress bar is display-only; it moves through updateProgress, not by
            // touch.
            isEnabled = false
        }
        // A null song is forwarded too, and switches the bar to its empty state.
        viewModel?.playingSongData?.observe(this) { playingSong ->
            showPlayingSong(playingSong)
        }
        // Null progress values are dropped, leaving the bar where it was.
        viewModel?.progressData?.observe(this) { progress ->
            progress?.let { updateProgress(it) }
        }
    }

    private fun showPlayingSong(playingSong: PlayingSong?) {
        logger.info("[setPlayingSong] song: $playingSong")
        if (playingSong == null) {
            showNoMusicState()
        } else {
            // Undoes the empty state (overlay, dim alpha, placeholder text) before filling in the
            // new song, so a bar dimmed by an earlier null song becomes usable again.
            clearSongInfo()
            view?.findViewById<TextView?>(R.id.tv_playing_song_name)?.text = playingSong.name

            updatePlayStateIcon(playingSong.playState)
            updateAlbumAnimation(playingSong.playState)
        }
    }

    private fun updatePlayStateIcon(playState: MusicPlayState) {
        view?.findViewById<ImageView?>(R.id.iv_music_play_state)?.apply {
            setImageResource(
                when (playState) {
                    MusicPlayState.PLAYING -> R.drawable.music_play_bar_pause
                    else -> R.drawable.music_play_bar_play
                }
            )
            // The tag records the state the icon shows; onPlayStateClick reads it back to choose
            // pause, resume or play.
            setTag(R.id.bar_play_btn_state, playState)
        }
    }

    private fun onPlayStateClick(v: View) {
        // Without a tag, for example before any song is shown, the state falls back to FINISH,
        // which the when below ignores. Tag PLAYING calls pause(), PAUSE calls resume(), NORMAL
        // calls play(), DOWNLOADING only shows a toast, and any other state does nothing.
        val playState = v.getTag(R.id.bar_play_btn_state) as? MusicPlayState ?: MusicPlayState.FINISH
        when (playState) {
            MusicPlayState.PLAYING ->  viewModel?.pause()
            MusicPlayState.PAUSE ->  viewModel?.resume()
            MusicPlayState.NORMAL -> viewModel?.play()
            MusicPlayState.DOWNLOADING -> ToastUtil.show("歌曲正在下载")
            else -> {}
        }
    }

    private fun updateAlbumAnimation(playState: MusicPlayState) {
        if (playState == MusicPlayState.PLAYING) {
            if (albumAnimation == null) {
                // Loading needs an attached activity; without one albumAnimation stays null and no
                // rotation starts.
                albumAnimation = activity?.let {
                    AnimationUtils.loadAnimation(it, R.anim.music_anim_play_disk)
                }
            }
            // startAnimation runs on every PLAYING update, so each such update restarts the
            // rotation.
            albumAnimation?.let {
                view?.findViewById<ImageView?>(R.id.iv_music_play_album)
                    ?.startAnimation(it)
            }
        } else {
            stopAlbumAnimation()
        }
    }

    private fun stopAlbumAnimation() {
        view?.findViewById<ImageView?>(R.id.iv_music_play_album)?.clearAnimation()
        albumAnimation?.cancel()
    }

    private fun setupPlayModButton() {
        // 初始化显示
        updatePlayMod(ServiceLocator.get(ISongListApi::class.java).getCurrentPlayMod())
        // 点击切换
        view?.findViewById<ImageView?>(R.id.iv_music_play_mod)?.setOnClickListener { v ->
            val playMod = v.getTag(R.id.bar_play_mod) as? MusicPlayMod
            // The tag is null until updatePlayMod has run, and that null is passed to nextPlayMod;
            // with no view model the mode falls back to CIRCLE.
            val nextPlayMod = viewModel?.nextPlayMod(playMod) ?: MusicPlayMod.CIRCLE
            updatePlayMod(nextPlayMod)
        }
    }

    private fun updatePlayMod(playMod: MusicPlayMod) {
        view?.findViewById<ImageView?>(R.id.iv_music_play_mod)?.setImageResource(
            when (playMod) {
                MusicPlayMod.CIRCLE -> R.drawable.music_play_bar_mod_loop
                MusicPlayMod.LOOP_ONE -> R.drawable.music_play_bar_mod_loop_one
                MusicPlayMod.LOOP_ALL -> R.drawable.music_play_bar_mod_loop_random
            }
        )
        view?.findViewById<ImageView?>(R.id.iv_music_play_mod)?.setTag(R.id.bar_play_mod, playMod)
        // Every display change is also written to the view model, including the initial mode just
        // read from ISongListApi.
        viewModel?.setPlayMod(playMod)
    }

    // ==================== 音量控制===================================
    private fun setupVolumeBar() {
        // 初始化音量
        val currentVolume = viewModel?.volume ?: 0
        // A missing view model gives volume 0, which also selects the muted icon below.
        view?.findViewById<AppCompatSeekBar?>(R.id.seek_bar_music_volume)?.progress = currentVolume
        view?.findViewById<ImageView?>(R.id.iv_music_volume_icon)?.setImageResource(
            if (currentVolume <= 0) R.drawable.music_play_bar_volume_close else R.drawable.music_play_bar_volume_open
        )

        // 音量变化监听
        view?.findViewById<AppCompatSeekBar?>(R.id.seek_bar_music_volume)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Writes each change straight to the view model whether or not the user made it;
                // the icon switches to muted at 0 or below.
                viewModel?.volume = progress
                view?.findViewById<ImageView?>(R.id.iv_music_volume_icon)?.setImageResource(
                    if (progress <= 0) R.drawable.music_play_bar_volume_close else R.drawable.music_play_bar_volume_open
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    // ==================== 进度显示 ====================
    private val thumbOffset: Int =
        AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px8dp)

    /**
     * The thumb position is computed against the full screen width.
     */
    private val trackWidth: Int = DimenUtil.getScreenWidth()

    private fun updateProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // Example: progress 0.257 gives seek bar progress 25, because the product is truncated.
        view?.findViewById<AppCompatSeekBar?>(R.id.seek_bar_song_play)?.progress = (progress * 100).toInt()
        // Example: progress 0.25 on a 1080 px wide screen puts the thumb at x = 270 - thumbOffset.
        view?.findViewById<ImageView?>(R.id.iv_song_progress_thumb)?.x = trackWidth * progress - thumbOffset
    }

    private fun showNoMusicState() {
        // The overlay consumes every touch, so the controls underneath cannot be used while no
        // song is present.
        view?.findViewById<View?>(R.id.v_touch_intercept)?.setOnTouchListener { _, _ ->
            true
        }
        view?.findViewById<View?>(R.id.v_touch_intercept)?.visibility = View.VISIBLE
        view?.findViewById<TextView?>(R.id.tv_playing_song_name)?.text = "暂无音乐播放"
        stopAlbumAnimation()
        // Dims the whole fragment root to 20%; clearSongInfo restores it to 1.
        getView()?.alpha = 0.2f
    }

    private fun clearSongInfo() {
        view?.findViewById<View?>(R.id.v_touch_intercept)?.visibility = View.GONE
        view?.findViewById<TextView?>(R.id.tv_playing_song_name)?.text = ""
        getView()?.alpha = 1f
    }
}
