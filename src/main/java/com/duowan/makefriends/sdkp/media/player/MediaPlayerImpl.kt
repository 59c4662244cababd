/*
 * Each startPlay creates its own platform player under a new id from a counter and keeps it in a
 * concurrent map until it ends. The id is returned at once, before preparing finishes, and the
 * player starts itself once prepared. Completion, stopPlay, errors and setup failures all release
 * the player and drop it from the map, so stopPlay on an id that has already ended does nothing.
 */
package com.duowan.makefriends.sdkp.media.player

import android.media.MediaPlayer
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IMediaPlayer
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaPlayerCallbacks
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** Plays urls with the platform player; prepared, stopped and failed playbacks are told through MediaPlayerCallbacks. */
class MediaPlayerImpl : IMediaPlayer {
    private val ids = AtomicLong()
    private val players = ConcurrentHashMap<Long, MediaPlayer>()

    override fun startPlay(url: String): Long {
        val id = ids.incrementAndGet()
        val player = MediaPlayer()
        players[id] = player
        player.setOnPreparedListener {
            // The prepare event goes out before playback starts.
            ServiceLocator.callback(MediaPlayerCallbacks.PlayerPrepareEvent::class.java).onPlayerPrepared(id)
            it.start()
        }
        player.setOnCompletionListener { finish(id, true) }
        // Returning true marks the error as handled, so no completion follows; an error sends
        // onPlayerError but no onPlayerStop.
        player.setOnErrorListener { _, what, extra ->
            release(id)
            ServiceLocator.callback(MediaPlayerCallbacks.PlayerErrorEvent::class.java).onPlayerError(id, what, "error $what/$extra")
            true
        }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            Logger.error("MediaPlayerImpl", "play %s failed", url, e)
            // A bad url fails here at once; the id is still returned but is already out of the
            // map.
            release(id)
            ServiceLocator.callback(MediaPlayerCallbacks.PlayerErrorEvent::class.java).onPlayerError(id, -1, e.toString())
        }
        return id
    }

    override fun stopPlay(playerId: Long) {
        // completed is false for a stop the caller asks for, and true only from the completion
        // listener.
        if (players.containsKey(playerId)) finish(playerId, false)
    }

    private fun finish(id: Long, completed: Boolean) {
        release(id)
        ServiceLocator.callback(MediaPlayerCallbacks.PlayerActionEvent::class.java).onPlayerStop(id, completed)
    }

    private fun release(id: Long) {
        // remove gives null for an unknown or already released id, so nothing is released twice.
        players.remove(id)?.release()
    }
}
