/*
 * Five methods, one per log level (v, i, d, w, e), each taking a tag, the calling method's name
 * and the message.
 */
package com.duowan.makefriends.sdkp.channel

/** Receives the channel SDK's log lines. */
interface ILogProxy {
    fun v(tag: String, method: String, msg: String)
    fun i(tag: String, method: String, msg: String)
    fun d(tag: String, method: String, msg: String)
    fun w(tag: String, method: String, msg: String)
    fun e(tag: String, method: String, msg: String)
}
