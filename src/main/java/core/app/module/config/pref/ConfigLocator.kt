package core.app.module.config.pref

import android.content.Context
import android.content.SharedPreferences
import app.context.AppContextHolder
import java.util.concurrent.ConcurrentHashMap

/** One instance of each config pref class, over the SharedPreferences named after the class. */
object ConfigLocator {
    private val prefs = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> getPref(type: Class<T>): T = type.cast(prefs.getOrPut(type) {
        val sp = AppContextHolder.getContext().getSharedPreferences(type.simpleName, Context.MODE_PRIVATE)
        type.getConstructor(SharedPreferences::class.java).newInstance(sp)
    })
}
