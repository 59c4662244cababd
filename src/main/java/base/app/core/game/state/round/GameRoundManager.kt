/*
 * Follows RoomGame "round" pushes from the Hydra RPC service, under any group. Each JSON body
 * replaces the stored round, and the round id goes to myTurn when a live round's turn is this
 * user's. The listener is added in init, so pushes are followed only after the object is first
 * used.
 */
package base.app.core.game.state.round

import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import com.alibaba.fastjson.JSON
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The room game's current round, as the RoomGame server's "round" push last gave it
 * ({"status": 0 = ended, "roundId", "turnUid"}); myTurn gets the round id when the turn is this user's.
 */
object GameRoundManager : IRPCService.MessageListener {
    val state = State()
    val myTurn = MutableLiveData<String>()

    init {
        Hydra.hydra().addMessageListener(this)
    }

    class State {
        /**
         * Volatile, so a round set on the push thread is seen by readers on other threads.
         */
        @Volatile
        private var round = Round(0, null)

        fun round() = round

        internal fun update(round: Round) {
            this.round = round
        }
    }

    class Round(private val status: Int, private val gameData: GameData?) {
        fun status() = status

        fun gameData() = gameData
    }

    class GameData(val roundId: String)

    override fun onRecv(serviceId: ServiceId?, msg: Message?) = onPush(serviceId, msg)
    override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) = onPush(serviceId, msg)
    override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) = onPush(serviceId, msg)

    private fun onPush(serviceId: ServiceId?, msg: Message?) {
        if (serviceId?.serviceName != "RoomGame" || serviceId.functionName != "round") return
        /**
         * The return inside runCatching leaves onPush when the body is null; JSON that fails to
         * parse becomes null and is dropped.
         */
        val json = runCatching { JSON.parseObject(String(msg?.body?.data ?: return)) }.getOrNull() ?: return
        val roundId = json.getString("roundId") ?: ""
        /**
         * A missing status reads as 0, an ended round, yet still replaces the state. A push with
         * status 1, roundId "r7" and turnUid equal to myUid posts "r7".
         */
        val status = json.getIntValue("status")
        state.update(Round(status, GameData(roundId)))
        if (status != 0 && json.getLongValue("turnUid") == ServiceLocator.get(ILogin::class.java).myUid) {
            myTurn.postValue(roundId)
        }
    }
}
