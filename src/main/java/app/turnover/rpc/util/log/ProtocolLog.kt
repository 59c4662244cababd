package app.turnover.rpc.util.log

import base.log.Logger

/** The turnover transport's log lines. */
object ProtocolLog {
    fun d(tag: String, msg: String) = Logger.debug(tag, "%s", msg)

    fun e(tag: String, msg: String) = Logger.error(tag, "%s", msg)
}
