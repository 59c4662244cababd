// Stand-in for the update SDK's start-up: binds its preferences to the app context.
package appupdate.sdk.core.startup.loader

import android.content.Context
import appupdate.sdk.core.utils.UpdatePref

class Initializer private constructor() {
    fun init(context: Context) = UpdatePref.instance().attach(context)

    companion object {
        private val INSTANCE = Initializer()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
