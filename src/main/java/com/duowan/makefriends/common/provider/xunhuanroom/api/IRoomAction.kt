package com.duowan.makefriends.common.provider.xunhuanroom.api

import com.duowan.makefriends.framework.callback.Callback

/** The room owner's actions on users. */
interface IRoomAction {
    /**
     * Asks the Room server to invite (invite true) uid onto seat seatIndex, or to drag uid there;
     * callback hears the server's code (0 done, 19 seat full), or -1 when no answer came.
     */
    fun sendOwnerDragUserRequest(uid: Long, invite: Boolean, seatIndex: Int, callback: Callback<Int>)
}
