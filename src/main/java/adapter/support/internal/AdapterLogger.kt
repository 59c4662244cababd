/*
 * Holds one shared instance, reached through instance(), that sends debug messages to Logger under
 * the MultipleViewTypeAdapter tag.
 */
package adapter.support.internal

import base.log.Logger

/** Debug log of the multi-type adapter. */
class AdapterLogger private constructor() {
    var isDebugEnable = false

    fun debug(msg: String) {
        Logger.debug("MultipleViewTypeAdapter", msg)
    }

    companion object {
        private val INSTANCE = AdapterLogger()

        @JvmStatic
        fun instance(): AdapterLogger = INSTANCE
    }
}
