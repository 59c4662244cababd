/*
 * Checks that the add-moment bottom bar view model records voice and plays it back against
 * Robolectric's simulated clock. Each test gets a fresh view model from its own activity. Results
 * are read from the model's LiveData after the main looper has run the posted work.
 */
package com.duowan.makefriends.qymoment.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.base.kit.core.model.Pair2;

@RunWith(RobolectricTestRunner.class)
public class QyAddMomentBottomBarViewModelTest {

    /**
     * A new activity per call means a new view model store, so no recording state carries over
     * between tests.
     */
    private static QyAddMomentBottomBarViewModel bar() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return ViewModelHelper.getViewModel(host, QyAddMomentBottomBarViewModel.class);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by the given time and runs what falls due. Timed
        // work therefore sees exactly this many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordsAVoiceAndADiscardedRecordingIsNotReported() {
        QyAddMomentBottomBarViewModel bar = bar();
        bar.startRecord();
        // 1500 simulated milliseconds pass between start and stop, so the reported length is
        // exactly 1500.
        idleFor(1500);
        bar.stopRecord(false);
        // A zero advance runs what the stop posted without moving the clock.
        idleFor(0);
        Pair2<String, Long> recorded = bar.getRecordResult().getValue();
        assertTrue(new File(recorded.getFirst()).exists());
        assertEquals(1500L, (long) recorded.getSecond());

        bar.startRecord();
        idleFor(800);
        // A discarded stop reports nothing, so the LiveData still holds the same pair object from
        // the first recording.
        bar.stopRecord(true);
        idleFor(0);
        assertSame(recorded, bar.getRecordResult().getValue());
    }

    @Test
    public void forcedStopIsReportedAndUnplayableFileIsAnError() throws IOException {
        QyAddMomentBottomBarViewModel bar = bar();
        File voice = File.createTempFile("voice", ".aac");
        // The shadow player only prepares data sources it knows. This registers the temp file's
        // path with a 3000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        bar.playMediaFile(voice.getPath());
        idleFor(500);
        // A forced stop sets the play-stop state to TRUE.
        bar.stopPlayback(true);
        idleFor(0);
        assertEquals(Boolean.TRUE, bar.getPlayStopState().getValue());

        // Setting this data source makes the shadow player throw the IOException, which the view
        // model turns into its play-error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/nowhere/none.aac"), new IOException("no file"));
        bar.playMediaFile("/nowhere/none.aac");
        idleFor(0);
        assertEquals("播放失败，请稍候重试", bar.getPlayError().getValue());
    }
}
