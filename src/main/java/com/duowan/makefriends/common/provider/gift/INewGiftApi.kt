package com.duowan.makefriends.common.provider.gift

/** The gift catalogue. */
interface INewGiftApi {
    fun requestNewGiftInit()
}
