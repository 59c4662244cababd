package app.common.core.util.storage

import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

/** Keeps intent extras by key for the screens started after the splash. */
object IntentCache {
    private val extras = ConcurrentHashMap<String, Bundle>()

    fun put(key: String, bundle: Bundle) {
        extras[key] = bundle
    }
}
