/*
 * Three listener interfaces, one per channel event; join success and failure carry the same four
 * ids, and failure adds a code.
 */
package com.duowan.makefriends.sdkp.channel

/** ChannelApi notifications, delivered through ServiceLocator.callback. */
interface ChannelApiCallback {
    interface JoinChannelSuccess {
        fun onJoinChannelSuccess(context: Long, subSid: Long, sid: Long, ssid: Long)
    }

    interface JoinChannelFail {
        fun onJoinChannelFail(context: Long, subSid: Long, sid: Long, ssid: Long, code: Int)
    }

    interface OnLeaveChannel {
        fun onLeaveChannel()
    }
}
