package com.duowan.makefriends.home.wantchat.callback

/** Callbacks of the "want to chat" state. */
interface IWantChatCallback {
    /** The user's want-chat flag or its tip changed. */
    interface IUpdateWantChat {
        fun onUpdateWantChat(iWantChat: Boolean, tip: String)
    }
}
