/*
 * Checks that the beauty filter follows the module's life on the engine thread. Attaching runs the
 * init callback once and turns the filter on, and a render setting keeps it on. Destroy turns it
 * off, while deInit followed by reInit turns it back on with a second init. The module's work is
 * posted to the engine handler, so each check drains that handler first; otherwise the flag could
 * be read before it changes.
 */
package com.duowan.makefriends.sdkp.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.duowan.makefriends.sdkp.media.ThunderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.media.video.base.face.beauty.ThunderRender;

@RunWith(RobolectricTestRunner.class)
public class VideoBeautyModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts calls of the init callback given to attach$xunyou. JUnit builds a new instance for
     * each test, so the count starts at zero every time.
     */
    private final AtomicInteger inits = new AtomicInteger();

    /** Waits until the engine thread has run everything posted to it so far. */
    private static void drainEngineThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs posts in order, so this countdown runs only after all earlier posts
        // have run. The five-second wait fails the test rather than hanging it.
        ThunderManager.Companion.getHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static VideoBeautyModule module() {
        // The module is looked up by its registered name and is shared between tests, which is why
        // each test ends with destroy.
        return (VideoBeautyModule) ThunderManager.Companion.getModule("VideoBeautyModule");
    }

    @Test
    public void beautyIsAttachedToTheEngineUntilDestroyed() throws Exception {
        VideoBeautyModule beauty = module();
        // The callback is a method reference, so each init adds one to the counter.
        beauty.attach$xunyou(context, inits::incrementAndGet);
        drainEngineThread();
        assertEquals(1, inits.get());
        assertTrue(beauty.isBeautyEnabled$xunyou());

        beauty.consume$xunyou(new ThunderRender.Builder().smooth(0.6f).build());
        drainEngineThread();
        assertTrue(beauty.isBeautyEnabled$xunyou());

        beauty.destroy();
        drainEngineThread();
        assertFalse(beauty.isBeautyEnabled$xunyou());
        // Destroy turns the filter off without running init again, so the count stays at one.
        assertEquals(1, inits.get());
    }

    @Test
    public void reInitAfterDeInitRestoresTheFilter() throws Exception {
        VideoBeautyModule beauty = module();
        beauty.attach$xunyou(context, inits::incrementAndGet);
        beauty.deInitBeauty$xunyou();
        drainEngineThread();
        assertFalse(beauty.isBeautyEnabled$xunyou());

        beauty.reInitBeauty$xunyou();
        drainEngineThread();
        assertTrue(beauty.isBeautyEnabled$xunyou());
        assertEquals(2, inits.get());
        beauty.destroy();
        drainEngineThread();
    }
}
