/*
 * Holds two singleton caches. PrefsStore stores strings in the "PrivacyFix" preferences file, and
 * init can switch it off. MemoryCache is a process-wide map that is safe to use from several
 * threads. Call PrefsStore.init before using it: until then reads return null and writes are
 * dropped.
 */
package app.privacy

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.util.concurrent.ConcurrentHashMap

class PrivacyStore {
    object PrefsStore {
        private var prefs: SharedPreferences? = null
        var supportSp = true

        fun init(context: Context?, support: Boolean) {
            supportSp = support
            if (!supportSp) {
                return
            }
            prefs = context?.getSharedPreferences(
                "PrivacyFix",
                Context.MODE_PRIVATE
            )
        }

        fun getString(key: String): String? {
            if (!supportSp) {
                return null
            }
            return prefs?.getString(key, null)
        }

        /**
         * A null value is stored as default, so the key always ends up holding a string.
         */
        fun putString(key: String, value: String?, default: String) {
            if (!supportSp) {
                return
            }
            val editor = prefs?.edit()
            editor?.putString(key, value ?: default)
            // apply, available from API 9, writes the change in the background; below that level
            // this edit is never saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor?.apply()
            }
        }
    }

    object MemoryCache {
        private val cache = ConcurrentHashMap<String, Any>()
        /**
         * putIfAbsent is atomic, so the first value stored wins. For example, getOrPut("a", 1)
         * returns 1, and a later getOrPut("a", 2) also returns 1.
         */
        fun <T> getOrPut(key: String, def: T): T {
            val value = cache.putIfAbsent(key, def as Any)
            if (value == null) {
                return def
            }
            return value as T
        }

        fun containsKey(key: String): Boolean {
            return cache.containsKey(key)
        }

        fun <T> put(key: String, value: T?) {
            // Null values are ignored because ConcurrentHashMap cannot hold null; a non-null value
            // replaces any existing one.
            if (value == null) {
                return
            }
            cache[key] = value as Any
        }
    }
}
