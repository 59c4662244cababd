/*
 * Keeps one process-wide instance, created eagerly in the companion object. Its makeFriendTabReq
 * describes the FriendSquare service's getMakeFriendTab call and the response class the reply
 * decodes into.
 */
package com.duowan.makefriends.main.proto

import base.core.app.utils.rpc.RpcCall
import com.duowan.makefriends.common.protocol.nano.XhFriendSquare

/** Requests to the friend square server. */
class FtsFriendSquareProtoQueue private constructor() {
    /** The home's top tabs. */
    val makeFriendTabReq = RpcCall<XhFriendSquare.GetMakeFriendTabReq, XhFriendSquare.GetMakeFriendTabRes>(
        "FriendSquare", "getMakeFriendTab", XhFriendSquare.GetMakeFriendTabRes::class.java)

    companion object {
        private val INSTANCE = FtsFriendSquareProtoQueue()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
