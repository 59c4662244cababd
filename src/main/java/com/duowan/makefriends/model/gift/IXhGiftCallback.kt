package com.duowan.makefriends.model.gift

import com.duowan.makefriends.common.provider.gift.data.MyPropsInfo

/** Results of the gift API, delivered through ServiceLocator.callback. */
interface IXhGiftCallback {
    fun queryMyPropsInfoCallback(info: MyPropsInfo)

    /** uri says which send (2009 one receiver, 2042 several); json is a ConsumeResult. */
    fun sendConsumeAndUseCallback(uri: Int, json: String)
}
