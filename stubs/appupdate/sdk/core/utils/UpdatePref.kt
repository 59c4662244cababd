// Stand-in for the update SDK's preferences.
package appupdate.sdk.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.duowan.appupdatelib.bean.UpdateEntity

class UpdatePref private constructor() {
    private var prefs: SharedPreferences? = null

    fun attach(context: Context) {
        prefs = context.getSharedPreferences("appupdate", Context.MODE_PRIVATE)
    }

    val packageName: String
        get() = prefs?.getString("packageName", "") ?: ""

    fun savePackageName(packageName: String) = prefs?.edit()?.putString("packageName", packageName)?.apply()

    /** A new update to fetch: its download is not finished yet. */
    fun saveEntity(entity: UpdateEntity) = setFinishedDownload(false)

    fun hasFinishedDownload() = prefs?.getBoolean("finished", false) ?: false

    fun setFinishedDownload(finished: Boolean) = prefs?.edit()?.putBoolean("finished", finished)?.apply()

    fun setUpgradeType(type: Int) {
    }

    companion object {
        private val INSTANCE = UpdatePref()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
