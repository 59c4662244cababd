/*
 * Stores local song records in the database through an ORMLite DAO and runs the queued database
 * work on a single actor. initRepository must run first, on a worker thread, to bind the uid and
 * build the DAO; until then dao is null and each operation logs or returns nothing. Writes are
 * handed to the actor and the caller does not wait, while loadSongList suspends until its queued
 * query has run. Failures are logged or passed to the default exception handler rather than thrown
 * to callers.
 */
package com.duowan.makefriends.musicstub.db

import androidx.annotation.WorkerThread
import app.msg.repository.DaoHolder
import base.coroutine.channel.Scopes
import logging.factory.SLoggerFactory
import com.duowan.makefriends.common.provider.music.data.LocalSongRecord
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.suspendCancellableCoroutine
import net.slog.SLogger
import net.telrira.lib.defaultExceptionHandler
import net.telrira.lib.toSafeSendChannel
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

class LocalMusicRepository(connect: ConnectionSource) : DaoHolder(connect) {
    private val logger: SLogger = SLoggerFactory.getLogger("LocalMusicRepository")
    private var dao: Dao<LocalSongRecord, String>? = null

    /**
     * One consumer coroutine on the IO scope runs the queued Runnables one at a time, so these
     * database calls never overlap. Up to 100 tasks can wait in the buffer, and a task that throws
     * is reported without stopping the loop.
     */
    private val dbActor = Scopes.io().actor<Runnable>(capacity = 100) {
        for (task in this) {
            runCatching {
                task.run()
            }.onFailure { err ->
                defaultExceptionHandler().handleException(EmptyCoroutineContext, err)
            }
        }
    }.toSafeSendChannel()

    suspend fun loadSongList(): List<LocalSongRecord> = suspendCancellableCoroutine { cont ->
        val queued = dbActor.offer {
            cont.resume(querySongList())
        }
        // If the task could not be queued, the caller gets an empty list right away instead of
        // waiting for a task that will never run.
        if (!queued) {
            logger.error("[loadSongList] task not queued")
            cont.resume(emptyList())
        }
    }

    @WorkerThread
    fun initRepository(uid: Long) {
        logger.info("[initRepository] uid: $uid")
        runCatching {
            setUid(uid)
            // The current dao is passed in and replaced with the result, so calling this again for
            // another uid swaps in a new DAO.
            dao = recreateDao(dao, LocalSongRecord::class.java)
            logger.info("[initRepository] end")
        }.onFailure {
            logger.error("[initRepository] err", it)
        }
    }

    fun addSongsAsync(songList: List<LocalSongRecord>) {
        dbActor.offer { addLocalSongs(songList) }
    }

    private fun addSingleSong(song: LocalSongRecord): Boolean {
        var result = false
        runCatching {
            dao?.run {
                createOrUpdate(song)
                result = true
            }
        }.onFailure {
            logger.error("[addSingleSong]", it)
        }
        logger.info("[addSingleSong] result: $result")
        return result
    }

    private fun addLocalSongs(songs: List<LocalSongRecord>) {
        logger.info("[addLocalSong] size: ${songs.size}")
        var saveCount = 0
        runCatching {
            // Each song is saved inside one batch, and addSingleSong catches its own errors, so
            // one bad record does not stop the rest: with 3 songs and 1 failure, saveCount ends at
            // 2.
            dao?.callBatchTasks {
                songs.forEach {
                    if (addSingleSong(it)) {
                        saveCount += 1
                    }
                }
            }
        }.onFailure {
            logger.error("[addLocalSong]", it)
        }
        logger.info("[addLocalSong] saveCount: $saveCount")
    }

    fun deleteSongAsync(songId: String) {
        dbActor.offer { deleteSong(songId) }
    }

    private fun deleteSong(songId: String): Boolean {
        logger.info("[deleteSong] songId: $songId")
        var result = false
        runCatching {
            val count = dao?.deleteById(songId)
            logger.info("[deleteSong] count: $count")
            // deleteById returns the number of rows removed; a null dao counts as 0, so the method
            // returns false.
            if ((count ?: 0) > 0) {
                result = true
            }
        }.onFailure {
            logger.error("[deleteSong]", it)
        }
        return result
    }

    private fun querySongList(): List<LocalSongRecord> {
        logger.info("[querySongList]")
        val list = runCatching {
            // Sorting by addTimestamp in descending order puts the most recently added song first;
            // if dao is null, the method returns an empty list.
            val songs = dao?.queryBuilder()?.orderBy("addTimestamp", false)?.query()
            logger.info("[querySongList] size: ${songs?.size}")
            songs ?: emptyList()
        }.onFailure { error ->
            logger.error("[querySongList]", error)
        }.getOrNull() ?: emptyList()
        return list
    }
}
