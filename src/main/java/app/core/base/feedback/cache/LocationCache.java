/*
 * Each uid gets its own private preferences file named from the uid, keeping users' strings apart;
 * only the Accessor builds one.
 */
package app.core.base.feedback.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The last location, kept per user in its own preferences file. */
public final class LocationCache {
    public static final Accessor ACCESSOR = new Accessor();

    private final SharedPreferences prefs;

    private LocationCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void put(String key, String value) {
        // apply returns at once and writes to disk later; a getString right after already sees the
        // new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static final class Accessor {
        private Accessor() {
        }

        public LocationCache of(Context context, long uid) {
            return new LocationCache(context.getSharedPreferences("location_cache_" + uid, Context.MODE_PRIVATE));
        }
    }
}
