/*
 * Covers the local music picker. Songs inserted into the media store are found by a device scan
 * and counted in music_local_count. A picked song is added to the ISongListApi song list. Picks
 * that are too long, too big or point at a missing file are refused with a toast. Scans finish off
 * the test thread, so waitFor alternates idling the main looper with sleeping. The last test shows
 * a scan result is reused by a new picker until scan-again is pressed.
 */
package calnelix.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.app.IMediaFileScanner;
import com.duowan.makefriends.music.api.ISongListApi;
import com.duowan.makefriends.music.component.MusicRootActivity;
import com.duowan.makefriends.qymoment.api.callback.MomentCallbacks;
import com.duowan.makefriends.qymomentstub.LocalMusicActivity;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicDelegateTest {

    /** Adds a song to the device's media store; returns the file path the store gave it. */
    private static String songOnDevice(String name) {
        // Inserts into external audio with IS_MUSIC set, a size of 1000 bytes and a 60 s duration,
        // both under the limits tested below.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name + ".mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.SIZE, 1000L);
        values.put(MediaStore.Audio.Media.DURATION, 60_000L);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file path the store assigned; callers create the file
        // themselves when it must exist.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Runs up to 100 rounds of idle plus a 20 ms sleep, about 2 s, then asserts the condition, so
     * a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String count(LocalMusicActivity screen) {
        return ((TextView) screen.findViewById(R.id.music_local_count)).getText().toString();
    }

    /**
     * Fires the UserSelectLocalMusicEvent callback directly with the given path, size and
     * duration, in place of a tap on a list row.
     */
    private static void pick(String path, long size, long duration) {
        ServiceLocator.callback(MomentCallbacks.UserSelectLocalMusicEvent.class)
                .onUserSelectLocalMusic(new IMediaFileScanner.Music(path, "song", size, duration));
    }

    @Test
    public void addSongFromMusicScreenScansDeviceAndAddsThePickedSong() throws Exception {
        // The store only records the song, so the file is created on disk to keep the pick from
        // being refused as deleted.
        File song = new File(songOnDevice("song"));
        song.getParentFile().mkdirs();
        song.createNewFile();

        MusicRootActivity root = Robolectric.buildActivity(MusicRootActivity.class).setup().get();
        root.findViewById(R.id.iv_music_add_song).performClick();
        // Clicking add song starts the local picker, and that intent is reused to build the picker
        // screen.
        Intent next = shadowOf(root).getNextStartedActivity();
        LocalMusicActivity screen = Robolectric.buildActivity(LocalMusicActivity.class, next).setup().get();
        // The count reaches 1 once the scan finishes, and by then the scan dialog is hidden.
        waitFor(() -> "1".equals(count(screen)));
        assertEquals(View.GONE, screen.findViewById(R.id.scan_dialog).getVisibility());

        ((RecyclerView) screen.findViewById(R.id.music_local_list)).getChildAt(0).performClick();
        // Tapping the first row adds the song and finishes the picker. The song list then starts
        // with the device file's path.
        waitFor(screen::isFinishing);
        List<IMediaFileScanner.Music> songs = ServiceLocator.get(ISongListApi.class).getSongList().getValue();
        assertEquals(song.getPath(), songs.get(0).getPath());
    }

    @Test
    public void tooLongTooBigOrMissingSongsAreRefusedAndAnEmptyScanShowsEmptyView() throws Exception {
        // maxsecond 90 sets this picker's duration limit. With no songs in the store, the scan
        // yields 0 and the empty view replaces the add-local view.
        LocalMusicActivity screen = Robolectric.buildActivity(LocalMusicActivity.class,
                new Intent().putExtra("maxsecond", 90)).setup().get();
        waitFor(() -> "0".equals(count(screen)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.music_empty_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.music_add_Local_view).getVisibility());

        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp3");
        song.createNewFile();
        // 91 000 ms is one second over the 90 s limit, so the duration toast shows.
        pick(song.getPath(), 1000L, 91_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择90秒内的歌曲", ShadowToast.getTextOfLatestToast());
        // 5 * 1024 * 1024 + 1 = 5 242 881 bytes, one byte over the size limit, so the size toast
        // shows.
        pick(song.getPath(), 5L * 1024 * 1024 + 1, 60_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择小于5M的歌曲", ShadowToast.getTextOfLatestToast());
        // A path with no file behind it passes the size and duration checks but is refused as
        // deleted. This toast is waited for rather than expected after a single idle, and the
        // picker stays open.
        pick(song.getPath() + ".gone", 1000L, 60_000L);
        waitFor(() -> "文件被删除，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reopenedPickerReusesTheLastScanUntilScanAgain() throws Exception {
        songOnDevice("a");
        // The first picker scans and finds the single song.
        LocalMusicActivity first = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        waitFor(() -> "1".equals(count(first)));

        songOnDevice("b");
        // Song b is added after that scan, yet the second picker shows the earlier count of 1 and
        // never shows the scan dialog.
        LocalMusicActivity second = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", count(second));
        assertEquals(View.GONE, second.findViewById(R.id.scan_dialog).getVisibility());

        // Scan again shows the dialog at once, and the fresh scan finds both songs.
        second.findViewById(R.id.music_add_scan_again).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.scan_dialog).getVisibility());
        waitFor(() -> "2".equals(count(second)));
    }
}
