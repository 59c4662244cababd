package com.duowan.makefriends.common.ui.gift

import com.duowan.makefriends.framework.rx.Consumer
import logging.factory.SLoggerFactory

/** A gift panel config that could not be read leaves the defaults; the error is logged. */
object ConfigErrorHandler : Consumer<Throwable> {
    private val logger = SLoggerFactory.getLogger("BaseGiftComponent")

    override fun accept(t: Throwable) {
        logger.error("gift panel config failed: %s", t)
    }
}
