/*
 * Tests JsonPreference, which stores objects as base64-encoded JSON strings in SharedPreferences,
 * in either the default file or a named file, and reads them back with a Gson Type. Each test
 * first clears the cached defaultPreferences field, so the default file is looked up again under
 * this test's Application.
 */
package com.duowan.makefriends.framework.slog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import com.duowan.makefriends.prelogin.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The anonymous TypeToken subclass keeps the generic List<Integer> type, so reads rebuild a
     * list of integers.
     */
    private final Type ints = new TypeToken<List<Integer>>() {}.getType();

    @Test
    public void objectsAreStoredAsBase64JsonPerFileAndRemovedPerFile() {
        JsonPreference.defaultPreferences = null;
        // The same key, SONGS, is stored in the default file and in other_file, and the two values
        // stay apart.
        JsonPreference.putObject(context, JsonPreference.Key.SONGS.name(), Arrays.asList(1, 2));
        JsonPreference.putObjectIn(context, "SONGS", Arrays.asList(3), "other_file");
        // The raw string in the default file is compared with fixed base64 text, which shows the
        // value is not stored as plain JSON.
        assertEquals("WzEsMl0=", context.getSharedPreferences("yyxunhuan_preferences", Context.MODE_PRIVATE)
                .getString("SONGS", ""));
        assertEquals(Arrays.asList(1, 2), JsonPreference.getObjectByKey(context, JsonPreference.Key.SONGS, ints));
        assertEquals(Arrays.asList(3), JsonPreference.getObjectFrom(context, "SONGS", ints, "other_file"));

        // A null file name targets the default file, so removing there leaves other_file's copy in
        // place.
        JsonPreference.removePreference(context, "SONGS", null);
        assertNull(JsonPreference.getObject(context, "SONGS", ints));
        assertEquals(Arrays.asList(3), JsonPreference.getObjectFrom(context, "SONGS", ints, "other_file"));
        JsonPreference.removePreference(context, "SONGS", "other_file");
        assertNull(JsonPreference.getObjectFrom(context, "SONGS", ints, "other_file"));
    }

    @Test
    public void unreadableValuesReadAsNull() {
        JsonPreference.defaultPreferences = null;
        // Text that is not valid base64 JSON reads as null instead of throwing.
        JsonPreference.getDefaultPreferences(context).edit().putString("bad", "not base64 json!").commit();
        // The value in file "f" cannot be read as the list type, so it also reads as null.
        context.getSharedPreferences("f", Context.MODE_PRIVATE).edit().putString("bad", "e30=").commit();
        assertNull(JsonPreference.getObject(context, "bad", ints));
        assertNull(JsonPreference.getObjectFrom(context, "bad", ints, "f"));
        // parseJson returns null on broken JSON and the parsed list on valid JSON.
        assertNull(JsonPreference.parseJson("[1,", ints));
        assertEquals(Arrays.asList(4), JsonPreference.parseJson("[4]", ints));
    }

    // The splash preloads the default file in the background while it shows.
    @Test
    public void splashPreloadsTheDefaultFileInTheBackground() throws Exception {
        JsonPreference.defaultPreferences = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash loads the file off the main thread. The loop waits up to 400 × 5 ms (about 2
        // s) for the field to be set, then idles the main looper.
        for (int i = 0; i < 400 && JsonPreference.defaultPreferences == null; i++) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The cached object must be the same instance that the context returns for the default
        // file name.
        assertSame(context.getSharedPreferences("yyxunhuan_preferences", Context.MODE_PRIVATE),
                JsonPreference.defaultPreferences);
    }
}
