/*
 * Starts X5 WebView engine setup, skipping it when the core is already initialised or channel
 * config disables X5; otherwise it sets download and loader options and calls initX5Environment,
 * whose callbacks only log.
 */
package app.bootstrap

import android.content.Context
import com.duowan.makefriends.common.ChannelReviewConfig
import com.tencent.smtt.sdk.QbSdk
import base.log.Logger

/**
 * X5 WebView engine initialization (Tencent TBS).
 */
object X5Initializer {

    fun initX5(context: Context) {
        val TAG = "X5SdkApi"

        try {
            Logger.info(TAG, "initX5 begin")
            if (QbSdk.isTbsCoreInited()) {
                return
            }
            if (!ChannelReviewConfig.instance.isX5Sdk()) {
                Logger.debug(TAG, "initX5 isX5Sdk=false")
                return
            }

            // Keeps the engine from downloading without Wi-Fi.
            QbSdk.setDownloadWithoutWifi(false)
            QbSdk.initTbsSettings(mapOf(
                "use_speedy_classloader" to true,
                "use_dexloader_service" to true
            ))

            QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    Logger.info(TAG, "initX5Environment onCoreInitFinished")
                }

                override fun onViewInitFinished(finished: Boolean) {
                    Logger.info(TAG, "initX5Environment onViewInitFinished $finished")
                }
            })
        } catch (e: Throwable) {
            Logger.error(TAG, "initX5 error", e)
        } finally {
            // Runs on early returns and errors too, so every call logs its end.
            Logger.info(TAG, "initX5 end")
        }
    }
}
