/*
 * Maps the intimate server's protobuf messages onto the app's model classes and onto the intimate
 * proto types, copying fields one to one. No function keeps state, so they can be called in any
 * order.
 */
package app.core.intimate.data.convert

import app.core.intimate.api.data.entity.model.InteractMsgInfo
import app.core.intimate.api.data.entity.model.IntimateInfo
import app.core.intimate.api.data.entity.model.IntimateReplyInfo
import app.core.intimate.api.data.entity.model.ReportInfo
import com.duowan.makefriends.common.protocol.nano.XhIntimate
import com.duowan.makefriends.intimate.proto.TypeLimit
import com.duowan.makefriends.intimate.proto.UserIntimate

/** The intimate server's messages as the app's data. */
object IntimateConverter {
    fun toReplyInfo(res: XhIntimate.IntimateReplyRes) = IntimateReplyInfo(res.intimateType, res.agree)

    fun toInteractMsgInfo(msg: XhIntimate.InteractMsg) = InteractMsgInfo(msg.uid, msg.content)

    fun toReportInfo(res: XhIntimate.IntimateIMReportRes) = ReportInfo(res.reachMax, res.currentTimes, res.timestamp, res.createBottle)

    /** Null when the reply carries no relation. */
    fun toIntimateInfo(info: XhIntimate.IntimateInfo?) = info?.let { IntimateInfo(it.uid, it.intimateType, it.score) }

    /**
     * Unlike toIntimateInfo, this keeps only uid and intimateType and drops the score, and it
     * takes no null argument.
     */
    fun convertIntimateInfo(info: XhIntimate.IntimateInfo) = UserIntimate(info.uid, info.intimateType)

    fun convertTypeLimit(limit: XhIntimate.TypeLimit) = TypeLimit(limit.intimateType, limit.limit)
}
