/*
 * Plays generated SVGA files through SvgaHelper into a MySvgaImageView placed in a VLActivity,
 * then advances the main looper to check visibility, animation and what gets reported. Every
 * report goes into one ordered list: the SVGACallback adds finished, the notifier registered in
 * ServiceLocator adds state, and the parse completions add their own entries. Parsing runs off the
 * main thread, so each test waits in awaitMain for the parse result before it moves the clock. The
 * notifier is unregistered after every test.
 */
package gift.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.makefriends.framework.svga.maincontroll.IPlayStateChangNotify;
import com.duowan.makefriends.framework.svga.svgahelp.MySvgaImageView;
import com.duowan.makefriends.vl.VLActivity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.service.ServiceLocator;
import app.media.svga.SvgaQueueItem;

@RunWith(RobolectricTestRunner.class)
public class SvgaHelperTest {

    /** What the play reported: callback and state-notifier events, in order. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Registered in ServiceLocator at the start of each test that needs it.
     */
    private final IPlayStateChangNotify notify = () -> events.add("state");
    private final SVGACallback callback = new SVGACallback() {
        @Override public void onPause() { }
        @Override public void onFinished() { events.add("finished"); }
        @Override public void onRepeat() { }
        @Override public void onStep(int frame, double percentage) { }
    };

    @After
    public void unregister() {
        ServiceLocator.unregister(notify);
    }

    /** An SVGA 1 movie (zip with movie.spec) of the given frame rate and length. */
    private static String svgaFile(String name, int fps, int frames) throws Exception {
        // The movie is written to the app cache dir and returned as a file URI string. Its length
        // in ms is frames divided by fps, times 1000.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"movie\":{\"viewBox\":{\"width\":750,\"height\":1334},\"fps\":" + fps
                    + ",\"frames\":" + frames + "}}").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return file.toURI().toString();
    }

    /** Lets the parser thread's delivery reach the main looper. */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s of real time, each followed by running whatever
        // reached the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MySvgaImageView viewInScreen() {
        VLActivity activity = Robolectric.buildActivity(VLActivity.class).setup().get();
        MySvgaImageView view = new MySvgaImageView(activity);
        // Starts hidden, so the test can see the helper make it visible.
        view.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    // A gift movie is fetched, dressed with its overlays, shown, played once and reported once.
    @Test
    public void giftMoviePlaysWithItsOverlaysAndReportsItsEndOnce() throws Exception {
        ServiceLocator.register(notify);
        MySvgaImageView view = viewInScreen();
        Map<String, Bitmap> bitmaps = new HashMap<>();
        bitmaps.put("avatar", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        Map<String, String> texts = new HashMap<>();
        texts.put("name", "Bob");
        Map<String, TextPaint> paints = new HashMap<>();
        paints.put("name", new TextPaint());
        HashSet<String> flags = new HashSet<>();
        flags.add("badge");
        List<SVGAVideoEntity> parsed = new CopyOnWriteArrayList<>();

        // 4 frames at 20 fps last 200 ms.
        SvgaHelper.playGiftSvgaWithCountdown(view, svgaFile("gift.svga", 20, 4), 1, bitmaps, texts, paints, flags,
                callback, new SVGAParser.ParseCompletion() {
                    @Override public void onComplete(SVGAVideoEntity videoItem) { parsed.add(videoItem); }
                    @Override public void onError() { events.add("parseError"); }
                });
        awaitMain(() -> !parsed.isEmpty());

        assertEquals(1, parsed.size());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isAnimating());
        assertTrue(view.getDrawable() instanceof SvgaQueueItem);
        // The overlay maps and the flag set are expected to be emptied once the movie is dressed;
        // the paints map is not checked.
        assertTrue(bitmaps.isEmpty() && texts.isEmpty() && flags.isEmpty());
        // Nothing is reported while the movie is still playing.
        assertTrue(events.isEmpty());

        // 250 ms passes the end of the 200 ms movie, which reports finished before state.
        idle(250);
        assertFalse(view.isAnimating());
        assertEquals(List.of("finished", "state"), events);
        // A further 11 s shows that no second report arrives later.
        idle(11_000);
        assertEquals(2, events.size());
    }

    // A gift played twice is reported once, at the end of its second pass, not after the first.
    @Test
    public void giftPlayedTwiceReportsItsEndOnceAfterBothPasses() throws Exception {
        ServiceLocator.register(notify);
        MySvgaImageView view = viewInScreen();
        List<SVGAVideoEntity> parsed = new CopyOnWriteArrayList<>();
        // 20 frames at 20 fps last 1000 ms per pass, so two passes take 2000 ms; null overlays are
        // accepted.
        SvgaHelper.playGiftSvgaWithCountdown(view, svgaFile("twice.svga", 20, 20), 2, null, null, null, null,
                callback, new SVGAParser.ParseCompletion() {
                    @Override public void onComplete(SVGAVideoEntity videoItem) { parsed.add(videoItem); }
                    @Override public void onError() { events.add("parseError"); }
                });
        awaitMain(() -> !parsed.isEmpty());

        // At 1600 ms the second pass is still running and nothing has been reported.
        idle(1600);
        assertTrue(view.isAnimating());
        assertTrue(events.isEmpty());
        // At 2200 ms both passes are over, giving one finished and one state.
        idle(600);
        assertFalse(view.isAnimating());
        assertEquals(List.of("finished", "state"), events);
    }

    @Test
    public void unreadableMovieReportsOnlyTheStateEndAndEmptyUrlNothing() throws Exception {
        ServiceLocator.register(notify);
        MySvgaImageView view = viewInScreen();
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.svga");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not a movie".getBytes("UTF-8"));
        }

        SvgaHelper.playGiftSvgaWithCountdown(view, junk.toURI().toString(), 1, null, null, null, null, callback,
                new SVGAParser.ParseCompletion() {
                    @Override public void onComplete(SVGAVideoEntity videoItem) { events.add("parsed"); }
                    @Override public void onError() { events.add("parseError"); }
                });
        awaitMain(() -> !events.isEmpty());
        // The notifier reports before the parse error reaches the completion, and the callback's
        // finished never comes.
        assertEquals(List.of("state", "parseError"), events);
        idle(11_000);
        assertEquals(2, events.size());
        // A movie that failed to parse never makes the view visible.
        assertEquals(View.GONE, view.getVisibility());

        // An empty URL plays nothing and reports nothing within 1000 ms.
        SvgaHelper.playSvgaFromUrl(view, "", 1, callback);
        idle(1000);
        assertEquals(2, events.size());
    }
}
