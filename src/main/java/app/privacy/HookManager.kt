package app.privacy

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.framework.appinfo.AppInfo

/** Grant state of the privacy hooks: granted once the user has agreed to the privacy terms. */
object HookManager {
    fun isDebugEnabled(): Boolean = AppInfo.isDebug()

    fun isGranted(): Boolean = !ServiceLocator.get(ISetting::class.java).isAppWaitGrant()
}
