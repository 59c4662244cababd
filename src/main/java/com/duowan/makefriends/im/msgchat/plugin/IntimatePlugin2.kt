package com.duowan.makefriends.im.msgchat.plugin

import app.core.common.msg.plugin.base.BasePlugin
import com.duowan.makefriends.im.msgchat.MsgChatActivity2

/** The chat's intimacy panel; the scene entrance asks for it when it shows or hides. This screen has none. */
class IntimatePlugin2(activity: MsgChatActivity2) : BasePlugin(activity)
