package app.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToastAndTouchTest {

    @Test
    public void infoToastFromAWorkerThreadShowsItsTextWithTheInfoIcon() throws Exception {
        Thread worker = new Thread(() -> ToastMaker.showInfoToast("saved"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
        ImageView icon = toast.getView().findViewById(R.id.icon_toast);
        assertEquals(ToastMaker.getIconRes(1), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Records what the app injects, as the input system would receive it. */
    @Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false)
    public static class RecordingInput extends ShadowInputManagerGlobal {
        static final List<float[]> injected = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
            MotionEvent motion = (MotionEvent) event;
            injected.add(new float[]{motion.getActionMasked(), motion.getX(), motion.getY()});
            return true;
        }
    }

    @Test
    @Config(shadows = RecordingInput.class)
    public void simulatedSwipeGoesDownAtTheStartThroughEvenStepsAndUpAtTheEnd() throws Exception {
        RecordingInput.injected.clear();
        TouchSimulator swipe = new TouchSimulator();
        swipe.startX = 10;
        swipe.startY = 200;
        swipe.endX = 30;
        swipe.endY = 400;
        swipe.steps = 2;
        Thread worker = new Thread(swipe);
        worker.start();
        worker.join(5000);
        List<float[]> seen = RecordingInput.injected;
        assertEquals(4, seen.size());
        assertArrayEquals(new float[]{MotionEvent.ACTION_DOWN, 10, 200}, seen.get(0), 0.01f);
        assertArrayEquals(new float[]{MotionEvent.ACTION_MOVE, 20, 300}, seen.get(1), 0.01f);
        assertArrayEquals(new float[]{MotionEvent.ACTION_MOVE, 30, 400}, seen.get(2), 0.01f);
        assertArrayEquals(new float[]{MotionEvent.ACTION_UP, 30, 400}, seen.get(3), 0.01f);
    }
}
