package app.core.module.framework.storage

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value storage, opened once with the first context handed in. */
object StorageHelper {
    @Volatile
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("storage", Context.MODE_PRIVATE)
        }
    }
}
