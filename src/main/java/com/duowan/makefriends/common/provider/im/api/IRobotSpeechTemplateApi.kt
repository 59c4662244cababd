package com.duowan.makefriends.common.provider.im.api

import app.base.kit.core.model.Pair2

/** The user's robot chat: the templates it answers with. */
interface IRobotSpeechTemplateApi {
    /** The robot chat entry shown on the session list (title, text), asked of the server. */
    suspend fun getMyImRobotChatData(): Pair2<String?, String?>
}
