/*
 * Runs a MediaStore query for music on a background thread and posts the songs it finds to a
 * LiveData.
 */
package com.duowan.makefriends.qymoment

import android.provider.MediaStore
import app.context.AppContextHolder
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.qymoment.api.ILocalMusic
import logging.factory.SLoggerFactory

/** Finds the device's songs through MediaStore, off the main thread. */
class LocalMusicImpl : ILocalMusic {
    private val logger = SLoggerFactory.getLogger("LocalMusicImpl")
    /**
     * Each scan posts its own full list, replacing the last one.
     */
    private val musicList = SafeLiveData<List<IMediaFileScanner.Music>>()

    override fun getMusicListUpdateListener() = musicList

    override fun scanMusicFile() {
        // The query runs on the background executor, and the result is posted to the LiveData
        // rather than set.
        BackgroundExecutor.execute {
            val found = ArrayList<IMediaFileScanner.Music>()
            val columns = arrayOf(
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION
            )
            try {
                AppContextHolder.getContext().contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null
                )?.use { c ->
                    while (c.moveToNext()) {
                        // Indices follow the order of the columns array. A null path or title
                        // becomes an empty string.
                        found.add(IMediaFileScanner.Music(c.getString(0) ?: "", c.getString(1) ?: "", c.getLong(2), c.getLong(3)))
                    }
                }
            } catch (e: SecurityException) {
                // Without storage permission the scan stops, and the list found so far, usually
                // empty, is still posted.
                logger.error("scanMusicFile no permission", e)
            }
            // Posted on every scan, empty included, so observers always get an answer.
            musicList.postValue(found)
        }
    }
}
