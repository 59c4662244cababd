package app.core.kit.certify

import com.duowan.makefriends.framework.appinfo.AppInfo

/** The face-certify SDK's configuration for this app. */
class CertifySdkConfig(val appId: String) {
    companion object {
        @JvmStatic
        fun current() = CertifySdkConfig(AppInfo.getPackageName())
    }
}
