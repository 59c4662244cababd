package app.core.common.msg.plugin.base

import com.duowan.makefriends.im.msgchat.MsgChatActivity2

/** A part of the chat screen: it follows the screen's life and the peer the screen chats with. */
abstract class BasePlugin(val activity: MsgChatActivity2) {
    /** The screen's views exist. */
    open fun onCreatePlugin() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    /** The screen now chats with newPeerUid (0 for nobody). */
    open fun onCurPeerUidChange(oldPeerUid: Long, newPeerUid: Long) {
    }
}
