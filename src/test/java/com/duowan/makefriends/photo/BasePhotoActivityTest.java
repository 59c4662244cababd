/*
 * Runs BasePhotoActivity through its pick, take-photo, cancel and crop paths under Robolectric.
 * Pick is a minimal subclass whose preview mode is chosen through a static flag. Storage and
 * camera are granted before each test. open builds the activity and pumps the looper so it starts
 * the picker, and pick answers that picker with paths in the "p" extra. Each test then reads the
 * result code and the result intent the activity set, and whether it is finishing.
 */
package com.duowan.makefriends.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.duowan.xunyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.common.core.ui.weblink.WebLinkBridge;

@RunWith(RobolectricTestRunner.class)
public class BasePhotoActivityTest {

    /** A picker screen as a subclass would write it: the picked paths come back in the "p" extra. */
    public static class Pick extends BasePhotoActivity {
        /**
         * Static so that open can set it before the activity exists; it applies to every Pick
         * built afterwards.
         */
        static boolean preview;

        @Override public int getRequestCode() { return 7; }
        /**
         * This type comes back in the "type" extra when the picker is cancelled.
         */
        @Override public int getPhotoType() { return 2; }
        @Override public boolean isPreviewEnabled() { return preview; }
        @Override public Intent createPickIntent() { return new Intent(Intent.ACTION_PICK); }
        /**
         * Reads the same "p" key that pick writes.
         */
        @Override public ArrayList<String> getPickedPaths(Intent intent) { return intent.getStringArrayListExtra("p"); }
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Twenty rounds of 50 ms looper time plus a 20 ms real sleep, so work finishing on other
     * threads can post back and run on the main looper.
     */
    private static void pump() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static ActivityController<Pick> open(boolean preview) throws InterruptedException {
        Pick.preview = preview;
        ActivityController<Pick> c = Robolectric.buildActivity(Pick.class).setup();
        pump();
        return c;
    }

    private static void pick(Pick a, int result, String... paths) {
        ShadowActivity s = shadowOf(a);
        // The picker must be the first activity started for result; it is answered with the given
        // code, and with no paths the list is empty, as in the cancel test.
        Intent picker = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        s.receiveResult(picker, result, new Intent().putStringArrayListExtra("p", new ArrayList<>(Arrays.asList(paths))));
    }

    // Once storage is granted the picker opens, and without preview every picked path comes back.
    @Test
    public void pickedPathsComeBackWithoutPreview() throws Exception {
        Pick a = open(false).get();
        pick(a, Activity.RESULT_OK, "/a.jpg", "/b.jpg");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Without preview, the paths come back unchanged and in order under selectedPhotosExtra.
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), shadowOf(a).getResultIntent().getStringArrayListExtra(BasePhotoActivity.selectedPhotosExtra));
        assertTrue(a.isFinishing());
    }

    // The web page's camera call opens the take-photo screen, which has the camera app write a new
    // media entry and hands its path back without a crop.
    @Test
    public void webPageTakesAPhotoThroughTheTakePhotoScreen() throws Exception {
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SimpleWebActivity.class).putExtra(SimpleWebActivity.KEY_URL, "about:blank")).setup().get();
        WebView view = web.getWebFragment().getWebView();
        ((WebLinkBridge) shadowOf(view).getJavascriptInterface(WebLinkBridge.NAME)).invoke("ui", "openCameraOrAlbum", "{\"type\":1}", "c1");
        // The bridge call with type 1 makes the web screen start TakePhotoActivity for result;
        // that intent is used to build it here.
        Intent take = shadowOf(web).getNextStartedActivityForResult().intent;
        TakePhotoActivity a = Robolectric.buildActivity(TakePhotoActivity.class, take).setup().get();
        pump();

        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result intent is null, so the returned path must come from this output uri;
        // it is returned as output.toString() and flagged with "not_common_camera".
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Collections.singletonList(output.toString()), result.getStringArrayListExtra(BasePhotoActivity.selectedPhotosExtra));
        assertTrue(result.getBooleanExtra("not_common_camera", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelledPickerCancelsWithTheType() throws Exception {
        Pick a = open(false).get();
        pick(a, Activity.RESULT_CANCELED);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The cancel result carries type 2, taken from getPhotoType.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("type", 0));
        assertTrue(a.isFinishing());
    }

    // A paid mark is refused to a non-VIP user; the cropped file is returned and survives the onPause that follows finish.
    @Test
    public void croppedPhotoIsReturnedAndSurvivesOnPause() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // A real 40x30 PNG so the cropper has an image to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ActivityController<Pick> c = open(true);
        Pick a = c.get();
        pick(a, Activity.RESULT_OK, f.getPath());
        pump();

        CheckBox paid = a.findViewById(R.id.photo_check_box);
        // The first confirm with the box checked is refused: the box is cleared and the screen
        // stays open.
        paid.setChecked(true);
        a.findViewById(R.id.tv_cropper_conform).performClick();
        pump();
        assertFalse(paid.isChecked());
        assertFalse(a.isFinishing());

        // The second confirm, with the box now clear, returns the cropped file; pausing afterwards
        // must not overwrite that result.
        a.findViewById(R.id.tv_cropper_conform).performClick();
        pump();
        c.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        ArrayList<String> paths = result.getStringArrayListExtra(BasePhotoActivity.selectedPhotosExtra);
        assertEquals(1, paths.size());
        assertTrue(paths.get(0), paths.get(0).contains("photo_clip_temp"));
        assertTrue(new File(paths.get(0)).length() > 0);
        // The default of true means this passes only if "photo_pay" is present and false.
        assertFalse(result.getBooleanExtra("photo_pay", true));
    }

    // Leaving after a photo was loaded but before confirming cancels.
    @Test
    public void leavingThePreviewCancels() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "y.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ActivityController<Pick> c = open(true);
        pick(c.get(), Activity.RESULT_OK, f.getPath());
        pump();
        // Pausing after a photo is loaded but before any confirm sets RESULT_CANCELED and
        // finishes.
        c.pause();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        assertTrue(c.get().isFinishing());
    }
}
