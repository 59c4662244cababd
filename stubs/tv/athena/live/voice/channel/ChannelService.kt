// Stand-in for the voice channel SDK's service: records each call in calls (and logs it through the
// log proxy); enterChannel and exitChannel wait for the result a run or test hands in through
// answerEnter / answerExit, which go to the latest waiting call (an older one stays unanswered, as
// a superseded request would). There is no server behind it.
package tv.athena.live.voice.channel

import com.duowan.makefriends.sdkp.channel.ILogProxy
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CopyOnWriteArrayList

class ChannelService {
    private var log: ILogProxy? = null

    fun setLog(proxy: ILogProxy) {
        log = proxy
    }

    fun setSubChannelTextChatEnable(sid: String, ssid: String, enable: Boolean) = record("setSubChannelTextChatEnable", sid, ssid, enable)

    fun setSubChannelUserTextChatEnable(sid: String, ssid: String, uid: Long, enable: Boolean) = record("setSubChannelUserTextChatEnable", sid, ssid, uid, enable)

    fun requestSubChannelDisableInfo(sid: String, ssid: String) = record("requestSubChannelDisableInfo", sid, ssid)

    fun requestSubChannelChatCtrl(sid: String, ssid: String) = record("requestSubChannelChatCtrl", sid, ssid)

    fun changeAppForegroundStatus(isForeground: Boolean, extra: String) = record("changeAppForegroundStatus", isForeground, extra)

    fun registerBroadcast() = record("registerBroadcast")

    fun setAudioEnable(enable: Boolean) = record("setAudioEnable", enable)

    fun unSubscribe() = record("unSubscribe")

    suspend fun enterChannel(ssid: String, exitLastChannel: Boolean?, password: String, token: ByteArray?, sid: String): Result<ChannelInfo> {
        val answer = enterResults.expect()
        record("enterChannel", ssid, exitLastChannel, password, token, sid)
        return answer.await()
    }

    suspend fun exitChannel(ssid: String, extra: String, sid: String): Result<Unit> {
        val answer = exitResults.expect()
        record("exitChannel", ssid, extra, sid)
        return answer.await()
    }

    private fun record(vararg call: Any?) {
        calls.add(call.toList())
        log?.i("ChannelService", call[0].toString(), call.drop(1).toString())
    }

    companion object {
        @JvmField
        val calls = CopyOnWriteArrayList<List<Any?>>()
        private val enterResults = Answers<Result<ChannelInfo>>()
        private val exitResults = Answers<Result<Unit>>()

        /** Hands in the server's answer to the next (or a waiting) enterChannel. */
        @JvmStatic
        fun answerEnter(result: Result<ChannelInfo>) {
            enterResults.answer(result)
        }

        @JvmStatic
        fun answerExit(result: Result<Unit>) {
            exitResults.answer(result)
        }
    }

    /** Answers handed in by a run or test: each goes to the latest waiting call, or waits for the next one. */
    private class Answers<T> {
        private val waiting = ArrayList<CompletableDeferred<T>>()
        private val ready = ArrayDeque<T>()

        /** Registers a call before it is recorded, so an answer handed in once the call is seen reaches it. */
        fun expect(): CompletableDeferred<T> {
            val answer = CompletableDeferred<T>()
            synchronized(this) { ready.removeFirstOrNull()?.let { answer.complete(it) } ?: waiting.add(answer) }
            return answer
        }

        fun answer(result: T) {
            synchronized(this) { waiting.removeLastOrNull() ?: run { ready.addLast(result); null } }?.complete(result)
        }
    }
}
