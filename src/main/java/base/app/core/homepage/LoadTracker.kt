package base.app.core.homepage

import base.log.Logger
import com.duowan.makefriends.home.DataFrom
import java.util.concurrent.ConcurrentHashMap

/** Times how long home-page data takes to load: from markStart of a key to its markFinish, logged. */
class LoadTracker {
    private val starts = ConcurrentHashMap<String, Long>()

    fun markStart(key: String, from: DataFrom) {
        starts[key] = System.currentTimeMillis()
    }

    /** Does nothing when key was not started. */
    fun markFinish(key: String, from: DataFrom, detail: String) {
        val start = starts.remove(key) ?: return
        Logger.info("LoadTracker", "%s %s %s took %d ms", key, from, detail, System.currentTimeMillis() - start)
    }

    companion object {
        @JvmField
        val instance = LoadTracker()
    }
}
