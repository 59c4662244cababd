package app.common.core.crash

import android.content.Context
import app.context.AppContextHolder

/** Counts crashes in a row across starts; past the limit the app refuses to start. */
object CrashCounter {
    private const val LIMIT = 3

    private val prefs get() = AppContextHolder.getContext().getSharedPreferences("CrashCounter", Context.MODE_PRIVATE)

    @JvmStatic
    fun isCrashLimitReached(): Boolean = prefs.getInt("count", 0) >= LIMIT

    /** Crashes counted in a row so far. */
    val count: Int get() = prefs.getInt("count", 0)

    fun increaseCount() = prefs.edit().putInt("count", count + 1).commit()

    fun markOverLimit() = prefs.edit().putInt("count", LIMIT).commit()

    fun clearCount() = prefs.edit().putInt("count", 0).apply()
}
