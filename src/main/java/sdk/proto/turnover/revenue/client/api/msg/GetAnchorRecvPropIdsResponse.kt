package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The gift ids on a user's gift wall. Field numbers chosen here (see TurnoverMessageNano). */
class GetAnchorRecvPropIdsResponse : TurnoverMessageNano() {
    val propIds = ArrayList<Int>()
    var onlyWallType = false

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> propIds.add(input.readInt32())
            16 -> onlyWallType = input.readBool()
            else -> return false
        }
        return true
    }
}
