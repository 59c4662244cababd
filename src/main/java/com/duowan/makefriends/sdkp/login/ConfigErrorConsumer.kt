/*
 * Logs, under LoginApi's tag, any error raised while fetching the login config, together with its
 * throwable.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.framework.rx.Consumer
import base.log.Logger

internal object ConfigErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.error(LoginApi.TAG, "on get config", t)
    }
}
