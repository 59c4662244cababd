/*
 * Groups four listener interfaces for leave events and finger-kiss events, each with one method; a
 * receiver implements the ones it needs.
 */
package com.duowan.makefriends.coupleroom.callback

import app.core.base.data.finger.FingerKissEndInfo
import app.core.base.data.finger.FingerMoveInfo

/** Couple-room notifications, delivered through ServiceLocator.callback. */
interface ICPRoomCallback {
    interface LeaveRoomUiNotify {
        /**
         * destroyUi tells the receiver whether the room screen is also to be closed.
         */
        fun onUserLeaveRoom(destroyUi: Boolean)
    }

    interface CoupleUserLeaveUiNotify {
        fun onCoupleLeave()
    }

    /**
     * Takes each finger-move update as one FingerMoveInfo.
     */
    interface IFingerMoveNotify {
        fun onFingerMoveNotify(moveNotify: FingerMoveInfo)
    }

    interface IFingerKissEndNotify {
        fun onFingerKissEndNotify(endNotify: FingerKissEndInfo)
    }
}
