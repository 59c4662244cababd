/*
 * Tests the music screen in four ways. Its tab count follows the app config served by
 * PrivacyServer. Its play bar follows the song IMusicPlayApi is playing. Leaving the screen stops
 * a URL song but not a local file. A song added through the local-music callback shows as a row
 * whose button drives playback. Songs are empty cache files registered with ShadowMediaPlayer, so
 * the shadow player can prepare them without real audio.
 */
package com.duowan.makefriends.music.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.duowan.makefriends.common.provider.app.IMediaFileScanner;
import com.duowan.makefriends.common.provider.app.callback.IVoiceCallbacks;
import com.duowan.makefriends.common.provider.music.data.MusicPlayState;
import com.duowan.makefriends.music.MusicModel;
import com.duowan.makefriends.music.api.IMusicPlayApi;
import com.duowan.makefriends.music.widget.MusicPlayStateButton;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.service.ServiceLocator;
import app.msg.repository.SignedIn;
import app.privacy2.PrivacyServer;

@RunWith(RobolectricTestRunner.class)
public class MusicRootActivityTest {

    @Rule
    public final TestRule room = RoomServer.rule();

    /**
     * Creates an empty file in the cache directory and registers its path with ShadowMediaPlayer
     * as media of 600,000 ms with no preparation delay. Playing the path then succeeds without
     * real audio; the method returns the path to play.
     */
    private static String song(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        return file.getPath();
    }

    /**
     * Waits on the main thread until the pager has an adapter, then returns its page count.
     */
    private static int tabs(MusicRootActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.vp_music);
        PrivacyServer.awaitMain(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    @Test
    public void hotTabFollowsConfigAndPlayBarShowsAndPausesTheSong() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        MusicRootActivity activity;
        // answers::get returns null for any path not in the map, so the first screen gets no
        // config answer and shows both tabs. The server is closed when the block ends.
        try (PrivacyServer server = new PrivacyServer(answers::get)) {
            assertEquals(2, tabs(Robolectric.buildActivity(MusicRootActivity.class).setup().get()));
            // With roomHotMusicTab false, a screen built afterwards shows a single tab.
            answers.put("/config/appConfig", "{\"roomHotMusicTab\":false}");
            activity = Robolectric.buildActivity(MusicRootActivity.class).setup().get();
            assertEquals(1, tabs(activity));
        }
        TextView name = activity.findViewById(R.id.tv_playing_song_name);
        assertEquals("暂无音乐播放", name.getText().toString());

        IMusicPlayApi music = ServiceLocator.get(IMusicPlayApi.class);
        music.play(song("song.mp3"));
        // The bar's text changes only once the main looper runs the playing-song update; it shows
        // the file name, not the full path.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("song.mp3", name.getText().toString());

        activity.findViewById(R.id.iv_music_play_state).performClick();
        assertEquals(MusicPlayState.PAUSE, music.getPlayingSong().getValue().getPlayState());
    }

    @Test
    public void leavingStopsOnlyAnOnlineSong() throws IOException {
        IMusicPlayApi music = ServiceLocator.get(IMusicPlayApi.class);
        // Registers the URL the same way song() registers a file, so the online song can be played
        // too.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/online.mp3"), new ShadowMediaPlayer.MediaInfo(600_000, 0));

        music.play(song("local.mp3"));
        ActivityController<MusicRootActivity> screen = Robolectric.buildActivity(MusicRootActivity.class).setup();
        // The full teardown is what the checks below observe: a local file keeps playing, while a
        // URL song ends as FINISH.
        screen.pause().stop().destroy();
        assertEquals(MusicPlayState.PLAYING, music.getPlayingSong().getValue().getPlayState());

        music.play("http://127.0.0.1/online.mp3");
        Robolectric.buildActivity(MusicRootActivity.class).setup().pause().stop().destroy();
        assertEquals(MusicPlayState.FINISH, music.getPlayingSong().getValue().getPlayState());
    }

    /**
     * Idles first so that rebinds pending after a state change reach the row before its button is
     * read; the button belongs to the first row.
     */
    private static MusicPlayStateButton rowButton(RecyclerView rows) {
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(0).findViewById(R.id.music_play_state);
    }

    // The room's music entry opens the music screen; a song row's play-state button plays, pauses and resumes it
    @Test
    public void roomMusicEntryOpensSongsWhoseRowButtonPlaysAndPauses() throws Exception {
        SignedIn.as(4401L);
        String path = song("row.mp3");
        // Adding the song through the select-local-music callback with REQ_ADD_SONG puts it in the
        // song list that the music screen loads for the user signed in just above.
        ServiceLocator.callback(IVoiceCallbacks.SelectLocalMusicSuccessNotify.class)
                .onSelectLocalMusicSuccess(new IMediaFileScanner.Music(path, "row", 1000L, 600_000L), MusicModel.REQ_ADD_SONG);
        // Opens the room with sid 5 and ssid 6 through RoomServer, so its music entry is there to
        // press.
        RoomChatActivity room = RoomServer.start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 5L).putExtra("ssid", 6L), 5L, 6L);
        room.findViewById(R.id.room_music).performClick();
        MusicRootActivity screen = Robolectric.buildActivity(MusicRootActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        View loading = screen.findViewById(R.id.view_music_songs_loading);
        // Polls up to 100 times, about two seconds, for the loading view to go. It does not fail
        // by itself; a slow load fails at the row checks instead.
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView rows = screen.findViewById(R.id.rv_music_songs);
        assertEquals("row.mp3", ((TextView) rows.getChildAt(0).findViewById(R.id.music_name)).getText().toString());
        assertEquals(MusicPlayState.NORMAL, rowButton(rows).getPlayState());

        rowButton(rows).performClick();
        assertEquals(MusicPlayState.PLAYING, rowButton(rows).getPlayState());
        rowButton(rows).performClick();
        assertEquals(MusicPlayState.PAUSE, rowButton(rows).getPlayState());
        rowButton(rows).performClick();
        // The third tap resumes play; this is checked on the player itself rather than on the row
        // button.
        assertEquals(MusicPlayState.PLAYING, ServiceLocator.get(IMusicPlayApi.class).getPlayingSong().getValue().getPlayState());
    }
}
