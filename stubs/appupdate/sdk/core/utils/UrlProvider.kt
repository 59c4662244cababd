// Stand-in for the update SDK's server addresses: the check url comes from the "appupdate.server" setting.
package appupdate.sdk.core.utils

object UrlProvider {
    fun getCheckUrl(appId: String): String =
        System.getProperty("appupdate.server", "http://127.0.0.1:8080") + "/check?appid=" + appId
}
