package com.duowan.makefriends.im.quickreply

import app.base.core.im.quickreply.model.data.QuickReply

/** Changes of the auto-reply templates, as the server confirms them. */
interface IRobotoSpeechCallback {
    interface IAddRobotoSpeechNotify {
        fun onCreateQuickReply(reply: QuickReply)
    }

    interface IUpdateRobotoSpeechNotify {
        fun onUpdateRobotoSpeech(typeId: Int, seq: Int, id: String, content: String, remark: String, type: Int)
    }

    /** The templates of typeId were read again; the cache holds them. */
    interface IRobotoSpeechRefreshNotify {
        fun onRobotoSpeechRefresh(typeId: Int)
    }
}
