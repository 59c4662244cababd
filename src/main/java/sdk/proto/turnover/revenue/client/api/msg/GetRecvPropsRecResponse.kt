/*
 * Received-gift records reply: each field-1 entry is parsed into one PropsRec and appended to
 * propsList.
 */
package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** Received-gift records. Field numbers chosen here (see TurnoverMessageNano). */
class GetRecvPropsRecResponse : TurnoverMessageNano() {
    val propsList = ArrayList<PropsRec>()

    override fun fields() = listOf(1 to propsList)

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        // 10 is field 1 shifted left three bits, plus wire type 2.
        if (tag != 10) return false // field 1, length-delimited
        propsList.add(PropsRec().also { input.readMessage(it) })
        return true
    }
}
