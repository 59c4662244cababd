/*
 * Drives the SVGA queue player on a real activity's content view with two generated movies. While
 * the first movie plays, the second must wait in the queue. The view must be positioned from the
 * movie's aspect ratio, and the overlay must hide once the queue drains. Loading runs in the
 * background, so polling loops sleep and idle the main looper until a state is reached. idleFor
 * then advances the looper clock past each 200 ms movie.
 */
package app.svga.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.makefriends.vl.VLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.file.storage.DimenUtil;

@RunWith(RobolectricTestRunner.class)
public class SvgaQueuePlayerTest {

    /** An SVGA 1 movie (zip with movie.spec): 2 frames at 10 fps, so 200 ms. */
    private static String svgaFile(String name, int width, int height) throws Exception {
        // The movie is written to the app's cache directory and returned as a file URI string, the
        // form downloadAndPlay receives here.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"movie\":{\"viewBox\":{\"width\":" + width + ",\"height\":" + height
                    + "},\"fps\":10,\"frames\":2}}").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return file.toURI().toString();
    }

    /**
     * Advances the main looper clock by ms and runs everything that falls due in that window, such
     * as animation frames and end-of-movie callbacks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Queued movies play one after another in the overlay, which hides when the queue is done.
    @Test
    public void queuedMoviesPlayInTurnAtTheirCentredHeight() throws Exception {
        VLActivity activity = Robolectric.buildActivity(VLActivity.class).setup().get();
        SvgaQueuePlayer player = new SvgaQueuePlayer((ViewGroup) activity.findViewById(android.R.id.content), activity);
        assertEquals(View.GONE, player.container.getVisibility());

        // awaitPlaying must finish before the second call, so that the second movie is queued
        // behind a playing one.
        player.downloadAndPlay(svgaFile("wide.svga", 1000, 500), "first gift");
        awaitPlaying(player);
        player.downloadAndPlay(svgaFile("wide2.svga", 1000, 500), "second");
        // Polls for up to 500 rounds of 10 ms until the second movie appears in the queue, idling
        // the main looper each round.
        for (int i = 0; i < 500 && player.queue.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.playing);
        assertTrue(player.svgaView.isAnimating());
        assertEquals(View.VISIBLE, player.container.getVisibility());
        assertEquals(1, player.queue.size());

        // A 2:1 movie is screen-wide and half as high, centred in the space below the status bar.
        int screenWidth = DimenUtil.getScreenWidth(activity);
        int free = DimenUtil.getScreenHeight(activity) - DimenUtil.getStatusBarHeight();
        // Worked example: a 2:1 movie's view is screenWidth / 2 high. On a 1080 by 1920 screen
        // with a 63 px status bar, free is 1857 and topMargin is (1857 - 540) / 2 = 658.
        assertEquals((free - screenWidth / 2) / 2,
                ((FrameLayout.LayoutParams) player.svgaView.getLayoutParams()).topMargin);

        // 250 ms passes the first movie's 200 ms, so the second has taken over: the queue is empty
        // but playing is still set.
        idle(250);
        assertTrue(player.playing);
        assertTrue(player.svgaView.isAnimating());
        assertTrue(player.queue.isEmpty());
        assertEquals(View.VISIBLE, player.container.getVisibility());

        // Another 250 ms ends the second movie. With nothing queued, playing clears and the
        // container goes GONE.
        idle(250);
        assertFalse(player.playing);
        assertEquals(View.GONE, player.container.getVisibility());
    }

    /**
     * Polls up to 500 times at 10 ms intervals and makes no assertion itself, so callers check
     * playing afterwards.
     */
    private static void awaitPlaying(SvgaQueuePlayer player) throws InterruptedException {
        for (int i = 0; i < 500 && !player.playing; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
