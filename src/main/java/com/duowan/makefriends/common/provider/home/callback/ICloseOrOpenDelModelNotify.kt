package com.duowan.makefriends.common.provider.home.callback

/** The session list's multi-delete mode, told through ServiceLocator.callback. */
interface ICloseOrOpenDelModelNotify {
    /** Asks the list to leave delete mode if it is in it. */
    interface CloseIfOpenNotify {
        fun closeIfOpen()
    }

    /** Delete mode was opened (true) or closed. */
    interface DelModelChangeNotify {
        fun closeOrOpen(open: Boolean)
    }
}
