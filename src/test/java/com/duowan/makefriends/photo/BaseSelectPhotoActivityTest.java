/*
 * Checks the gallery of BaseSelectPhotoActivity against a stubbed media provider. MediaRows is
 * registered under MediaStore's "media" authority and answers every query with one row per stored
 * path. Before each test, four one-byte image files are written and a fifth path is added for a
 * file that does not exist. open starts Sel with a confirm label and a count, and waits until the
 * adapter has loaded. The tests then fetch cells through the adapter, tap check boxes, and read
 * the selection, the confirm label and the result.
 */
package com.duowan.makefriends.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.duowan.xunyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseSelectPhotoActivityTest {

    public static class Sel extends BaseSelectPhotoActivity {
        /**
         * Records each maxCount passed when a check is refused.
         */
        final List<Integer> exceeded = new ArrayList<>();

        /**
         * Does nothing, so no image is decoded during the tests.
         */
        @Override public void loadImage(String path, ImageView imageView) { }
        @Override public void onMaxCountExceeded(int maxCount) { exceeded.add(maxCount); }
        @Override public void onStorageUnavailable() { }
    }

    /** The device's image rows, as MediaStore answers them. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; it is cleared and
         * refilled before each test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                // Ignores selection and sort order, and numbers the ids down to 1, so the first
                // path gets the largest id (5 for five paths).
                c.addRow(new Object[]{paths.size() - i, paths.get(i)});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void photosOnTheDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaRows.paths.clear();
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        for (String name : new String[]{"Camera/a.jpg", "Camera/b.jpg", "Shots/c.jpg", "Shots/d.jpg"}) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(f)) {
                // A single byte is enough, since only the file's existence matters.
                o.write(1);
            }
            MediaRows.paths.add(f.getPath());
        }
        // A row whose file is gone is left out.
        MediaRows.paths.add(new File(root, "Camera/gone.jpg").getPath());
        // Registers the provider under "media", the authority that MediaStore image uris use.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
    }

    private static Sel open(int count) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Sel.class).putExtra("confirmAction", "OK").putExtra("count", count);
        Sel a = Robolectric.buildActivity(Sel.class, i).setup().get();
        // Waits for up to 40 rounds of 20 ms sleep plus 50 ms looper time, stopping as soon as the
        // adapter holds anything.
        for (int n = 0; n < 40 && a.photoAdapter.getCount() == 0; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return a;
    }

    private static View cell(Sel a, int position, View recycled) {
        // Passing a recycled view lets a test rebind an existing cell to another position, as the
        // grid would.
        return a.photoAdapter.getView(position, recycled, a.gridView);
    }

    private static void check(View cell) {
        cell.findViewById(R.id.cb_photo).performClick();
    }

    // The gallery lists MediaStore's photos after a take-photo cell; two checked photos are returned on confirm.
    @Test
    public void checkedPhotosAreReturnedOnConfirm() throws Exception {
        Sel a = open(12);
        // A count of 12 is capped at a limit of 9.
        assertEquals(9, a.maxCount);
        // Four existing files plus the take-photo cell make 5 entries; the missing gone.jpg is
        // left out.
        assertEquals(5, a.photoAdapter.getCount());
        assertTrue(a.photoAdapter.isTakePhotoAt(0));
        assertEquals(View.GONE, cell(a, 0, null).findViewById(R.id.cb_photo).getVisibility());

        // Position 0 is the take-photo cell, so positions 1 and 3 hold paths 0 and 2, as checked
        // below.
        check(cell(a, 1, null));
        check(cell(a, 3, null));
        // The confirm label gets the selection count in parentheses; with nothing selected it is
        // the bare label.
        assertEquals("OK(2)", a.confirmButton.getText().toString());
        a.confirmButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<String> picked = shadowOf(a).getResultIntent().getStringArrayListExtra("selectPhoto");
        assertEquals(2, picked.size());
        assertTrue(picked.containsAll(Arrays.asList(MediaRows.paths.get(0), MediaRows.paths.get(2))));
        assertTrue(a.isFinishing());
    }

    // Beyond the limit a check is reverted and reported; unchecking frees the place; a recycled cell's mask follows its new photo.
    @Test
    public void limitAndRecycledCells() throws Exception {
        // The limit here is 1, so a second check must be refused.
        Sel a = open(1);
        View first = cell(a, 1, null);
        check(first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.bg_photo).getVisibility());

        View second = cell(a, 2, null);
        // The refused check is undone on the box itself, reported once with the limit 1, and the
        // selection stays at one photo.
        check(second);
        assertFalse(((CheckBox) second.findViewById(R.id.cb_photo)).isChecked());
        assertEquals(Arrays.asList(1), a.exceeded);
        assertEquals(1, a.selectedPhotos.size());

        // The first cell is checked and shows its mask; reused for the unselected position 2, it
        // must come back unchecked with the mask GONE.
        View recycled = cell(a, 2, first);
        assertFalse(((CheckBox) recycled.findViewById(R.id.cb_photo)).isChecked());
        assertEquals(View.GONE, recycled.findViewById(R.id.bg_photo).getVisibility());

        // A new cell for position 1 is bound as checked, so this tap unchecks it and empties the
        // selection.
        check(cell(a, 1, null));
        assertTrue(a.selectedPhotos.isEmpty());
        assertEquals("OK", a.confirmButton.getText().toString());
        // With nothing selected, confirm does not finish the screen.
        a.confirmButton.performClick();
        assertFalse(a.isFinishing());
    }
}
