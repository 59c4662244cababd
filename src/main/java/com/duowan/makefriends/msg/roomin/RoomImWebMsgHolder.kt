package com.duowan.makefriends.msg.roomin

import com.duowan.makefriends.im.msgchat.holder.WebMsgHolder

/** The link message row of the room's IM panel: a WebMsgHolder on the room backgrounds. */
open class RoomImWebMsgHolder : WebMsgHolder()
