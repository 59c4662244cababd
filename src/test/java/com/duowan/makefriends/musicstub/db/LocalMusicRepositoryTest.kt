/*
 * Checks that the local music repository keeps one row per song file for the signed-in user, lists
 * a re-added song first and drops deleted songs. The same repository object is reused after
 * switching users and then returns an empty list, so it follows whoever is signed in.
 */
package com.duowan.makefriends.musicstub.db

import app.msg.repository.SignedIn
import com.duowan.makefriends.common.provider.music.data.LocalSongRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalMusicRepositoryTest {

    @Test
    fun songsAreKeptPerUserNewestFirst() = runBlocking {
        val music = SignedIn.`as`(6001L).localMusicRepository
        music.addSongsAsync(listOf(LocalSongRecord("a.mp3", 1), LocalSongRecord("b.mp3", 2)))
        music.addSongsAsync(listOf(LocalSongRecord("a.mp3", 3)))
        // Adding a.mp3 again replaces its row instead of adding a second one, and puts it ahead of
        // b.mp3.
        assertEquals(listOf("a.mp3", "b.mp3"), music.loadSongList().map { it.songId })

        music.deleteSongAsync("a.mp3")
        assertEquals(listOf("b.mp3"), music.loadSongList().map { it.songId })

        SignedIn.`as`(6002L)
        assertTrue(music.loadSongList().isEmpty())
    }
}
