package com.duowan.makefriends.share

/** How a share ended. */
interface IShareCallback {
    fun onCancel()
    fun onComplete()
    fun onError()
}
