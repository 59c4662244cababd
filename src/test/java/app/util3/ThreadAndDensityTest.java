/*
 * Covers several small utilities: dp-to-px conversion at hdpi, delayed posting to the main looper,
 * thread factory naming, ThreadStarter running its task on another thread, and a theme style
 * lookup. The second test checks NinePatchBitmap's results when it has no chunk or no bitmap.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.drawable.ninepatch.NinePatchBitmap;
import app.theme.ThemeResolver;

@RunWith(RobolectricTestRunner.class)
public class ThreadAndDensityTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void postsToMainStartsNamedThreadsAndConvertsDensity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // hdpi density is 1.5, so 3 dp is 4.5 px. The result of 4 shows the fraction is not
        // rounded up.
        assertEquals(4, DensityUtils.dpToPx(context, 3));

        Thread[] ranOn = new Thread[1];
        // The runnable must not run at 199 ms and must run at 200 ms, on the main looper's thread.
        // The null runnable posted beside it must not throw.
        MainThreadUtils.postToMainDelayed(() -> ranOn[0] = Thread.currentThread(), 200);
        MainThreadUtils.postToMainDelayed(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertNull(ranOn[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);

        // Both factories name their threads yyloginlite-network.
        assertEquals("yyloginlite-network", new NetworkThreadFactory().newThread(() -> { }).getName());
        assertEquals("yyloginlite-network", new NetworkThreadFactoryAlt().newThread(() -> { }).getName());

        CountDownLatch done = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        ThreadStarter starter = new ThreadStarter();
        starter.task = () -> {
            worker[0] = Thread.currentThread();
            done.countDown();
        };
        // The task runs on a thread other than the caller's, so the latch waits up to 5 seconds
        // for it.
        starter.run();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(worker[0] != Thread.currentThread());

        // Id 81 with true has no style and yields -1. For 80, the boolean selects two different
        // styles.
        assertEquals(-1, ThemeResolver.getStyleId(81, true));
        assertTrue(ThemeResolver.getStyleId(80, true) != ThemeResolver.getStyleId(80, false));
    }

    @Test
    public void ninePatchWithoutChunkHasNoPaddingAndWithoutBitmapIsNull() {
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        // With a null chunk, getPadding overwrites the 1,1,1,1 rect with all zeros.
        NinePatchDrawable drawable = new NinePatchBitmap(bitmap, null).toDrawable(RuntimeEnvironment.getApplication().getResources(), "u");
        Rect padding = new Rect(1, 1, 1, 1);
        drawable.getPadding(padding);
        assertEquals(new Rect(), padding);
        // With no bitmap, toDrawable returns null.
        assertNull(new NinePatchBitmap(null, null).toDrawable(RuntimeEnvironment.getApplication().getResources(), "u"));
    }
}
