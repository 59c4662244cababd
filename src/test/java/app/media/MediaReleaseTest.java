/*
 * Checks two release paths in the media code under Robolectric. releaseVod must empty the
 * free-buffer queue of the shared MediaAllocator, which the test reads by reflection. An SVGA anim
 * info must drop its lifecycle owner once that activity is destroyed.
 */
package app.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.yy.transvod.player.VodPlayer;
import com.yy.transvod.player.common.MediaAllocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class MediaReleaseTest {

    // Releasing a video player drops the buffers its allocator keeps free.
    @Test
    public void releasingAPlayerEmptiesTheFreeBuffers() throws Exception {
        // mFreeDeque is reached by reflection, and the queue read is the singleton's own instance,
        // so the add below and the emptying are seen in it.
        Field field = MediaAllocator.class.getDeclaredField("mFreeDeque");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Queue<Object> free = (Queue<Object>) field.get(MediaAllocator.getInstance());
        // One buffer is put in first, so an empty queue afterwards shows that the release cleared
        // it.
        free.add(new byte[16]);

        VodPlayerReleaserKt.releaseVod(new VodPlayer());
        assertTrue(free.isEmpty());
    }

    // An SVGA item holds its screen only while that screen lives.
    @Test
    public void animInfoLetsGoOfItsScreenWhenItIsDestroyed() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The empty anonymous subclass is created around the running activity, which becomes the
        // lifecycle owner.
        SvgaAnimInfoBase info = new SvgaAnimInfoBase("https://example.invalid/a.svga",
                Collections.singleton(1L), null, screen.get()) { };
        assertSame(screen.get(), info.getLifecycleOwner());

        // The activity goes through pause and stop to destroy, the point at which the owner must
        // be dropped.
        screen.pause().stop().destroy();
        assertNull(info.getLifecycleOwner());
        // The request manager is still there after the owner has been cleared.
        assertNotNull(info.getRequestManager());
    }
}
