package com.duowan.makefriends.provider

import com.duowan.makefriends.common.provider.gift.INewGiftApi

/** The gift catalogue: asks for it after sign-in. */
class NewGiftApiImpl : INewGiftApi {
    override fun requestNewGiftInit() = ProviderRpc.send("Gift", "newGiftInit", emptyMap<String, Any>())
}
