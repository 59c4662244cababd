package app.bootstrap

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.framework.appinfo.AppInfo
import leak.LeakSwitch

/**
 * Turns off leak collection in debug builds unless the leak switch setting is on.
 */
object LeakSwitchInitializer {

    /**
     * Release builds never touch LeakSwitch here. Debug builds disable it unless the leak switch
     * setting is opened.
     */
    fun updateLeakSwitch() {
        // Debug 模式下默认不打开内存泄漏收集
        if (AppInfo.isDebug() &&
            !ServiceLocator.get(ISetting::class.java).isLeakSwitchOpened()) {
            LeakSwitch.setEnabled(false)
        }
    }
}
