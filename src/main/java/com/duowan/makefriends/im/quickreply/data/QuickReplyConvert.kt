package com.duowan.makefriends.im.quickreply.data

import app.base.core.im.quickreply.model.data.QuickReply
import app.core.lib.im.quickreply.data.bean.QuickReplyItem

/** The templates' entries as the quick-reply rows show them, in template order. */
fun List<QuickReply>.convertData(): List<QuickReplyItem> =
    flatMap { reply -> reply.textList.map { QuickReplyItem(it.id, it.type, it.content, remark = it.remark, duration = it.duration) } }
