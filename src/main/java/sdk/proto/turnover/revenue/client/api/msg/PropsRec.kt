package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** One sent or received gift record; uid and nickname name the other user. Field numbers chosen here (see TurnoverMessageNano). */
class PropsRec : TurnoverMessageNano() {
    var propsId = 0
    var count = 0
    var uid = 0L
    var nickname = ""
    var time = 0L

    override fun fields() = listOf(1 to propsId, 2 to count, 3 to uid, 4 to nickname, 5 to time)

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> propsId = input.readInt32()
            16 -> count = input.readInt32()
            24 -> uid = input.readInt64()
            34 -> nickname = input.readString()
            40 -> time = input.readInt64()
            else -> return false
        }
        return true
    }
}
