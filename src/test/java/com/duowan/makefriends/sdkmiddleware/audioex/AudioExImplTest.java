/*
 * Records a voice message with the IAudioEx recorder and plays it back with its player, using
 * Robolectric's MediaPlayer shadow and the looper's virtual clock for time. Both listeners append
 * to the one heard list, so each assertion checks an event's position across recording and
 * playback. The first test records for 1500 ms and then plays for 400 ms. The second checks that
 * starting a record with no file and opening an unreadable file each report one error.
 */
package com.duowan.makefriends.sdkmiddleware.audioex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.IAudioEx;
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecord;
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordListener;
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioExImplTest {

    /**
     * Shared by both listeners; an event's index is its place in the order the callbacks arrived.
     */
    private final List<String> heard = new ArrayList<>();

    private final IAudioRecordListener recordListener = new IAudioRecordListener() {
        @Override
        public void onAudioRecordError() {
            heard.add("recordError");
        }

        @Override
        public void onReachMaxDuration(long recordTime, long maxDuration) {
            heard.add("max " + recordTime);
        }

        @Override
        public void onStopRecord(long recordTime, long maxDuration) {
            heard.add("recorded " + recordTime);
        }
    };

    private final IAudioRecordPlayer.PlayerListener playerListener = new IAudioRecordPlayer.PlayerListener() {
        @Override
        public void onFirstStartPlayData() {
            heard.add("playing");
        }

        @Override
        public void onAudioPlayError() {
            heard.add("playError");
        }

        @Override
        public void onStopPlayData(long duration, long totallDuration) {
            heard.add("stopped " + duration + "/" + totallDuration);
        }

        @Override
        public void onReachMaxPlayTime(long duration1st, long duration2nd) {
        }

        @Override
        public void onAudioPlayStatus(long duration1st, long playedTime, long durationTime) {
        }
    };

    @Test
    public void recordAVoiceMessageThenPlayIt() {
        IAudioEx audio = ServiceLocator.get(IAudioEx.class);
        // A file under a voice subdirectory of the cache dir, which must exist once recording
        // stops.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/msg1.aac");

        IAudioRecord record = audio.getAudioRecord();
        record.setAudioRecordListener(recordListener);
        record.createRecord(file.getPath());
        record.startRecord();
        // The recorded length follows the virtual clock, so 1500 ms idled is expected as "recorded
        // 1500".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        record.stopRecord();
        assertTrue(file.exists());
        assertEquals("recorded 1500", heard.get(0));
        record.destroyRecord();

        // The shadow player can only open a data source it has media info for. The 1500 ms
        // duration given here is the total reported when playback stops.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        IAudioRecordPlayer player = audio.getAudioRecordPlayer();
        player.setPlayerListener(playerListener);
        player.openFile(file.getPath());
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        player.stop();
        player.destroy();
        assertEquals("playing", heard.get(1));
        // After 400 ms of virtual play, the stop callback is expected to report 400 ms played of
        // the 1500 ms total.
        assertEquals("stopped 400/1500", heard.get(2));
    }

    @Test
    public void recordWithoutAFileAndUnplayableFilesAreErrors() {
        IAudioEx audio = ServiceLocator.get(IAudioEx.class);
        IAudioRecord record = audio.getAudioRecord();
        record.setAudioRecordListener(recordListener);
        // Destroying before any createRecord leaves the recorder with no file, so the start that
        // follows must report recordError.
        record.destroyRecord();
        record.startRecord();
        assertEquals("recordError", heard.get(0));

        IAudioRecordPlayer player = audio.getAudioRecordPlayer();
        player.setPlayerListener(playerListener);
        // Registers an IOException for this data source so opening it fails in the shadow player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/nowhere/none.aac"), new java.io.IOException("no file"));
        player.openFile("/nowhere/none.aac");
        player.play();
        // The whole list is compared, so exactly one error each and no playing or stopped events.
        assertEquals(List.of("recordError", "playError"), heard);
    }
}
