package com.duowan.makefriends.sdkp.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/** The one thread on which svc SDK data and callback-list changes are handled. */
object YYSdkHandlerThread {
    private val thread = HandlerThread("YYSdkHandlerThread").apply { start() }
    private val handler = Handler(thread.looper)

    fun looper(): Looper = thread.looper

    fun handler(): Handler = handler
}
