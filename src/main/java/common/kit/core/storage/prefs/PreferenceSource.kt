package common.kit.core.storage.prefs

import android.content.SharedPreferences

/** Something backed by a SharedPreferences file. */
abstract class PreferenceSource {
    abstract fun getPreferences(): SharedPreferences
}
