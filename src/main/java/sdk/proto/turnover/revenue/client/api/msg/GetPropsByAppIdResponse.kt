/*
 * Gift-list reply. mergeFrom passes each tag to readField, and readField fills the field that tag
 * names.
 */
package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The gift list; md5 names it for the next query. Field numbers chosen here (see TurnoverMessageNano). */
class GetPropsByAppIdResponse : TurnoverMessageNano() {
    val propsList = ArrayList<PropsItem>()
    var nextId = 0L
    var version = 0L
    var md5 = ""
    var expand: String? = null
    var currencyType = 0
    var appId = 0

    /**
     * Also listed for writing, so this object serializes with the same numbers it reads.
     */
    override fun fields() = listOf(1 to propsList, 2 to nextId, 3 to version, 4 to md5, 5 to expand, 6 to currencyType, 7 to appId)

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            // Each tag 10 adds one PropsItem, so repeated entries pile up in arrival order.
            10 -> propsList.add(PropsItem().also { input.readMessage(it) })
            16 -> nextId = input.readInt64()
            24 -> version = input.readInt64()
            // 34 is field 4 with wire type 2: 4*8+2.
            34 -> md5 = input.readString()
            42 -> expand = input.readString()
            48 -> currencyType = input.readInt32()
            56 -> appId = input.readInt32()
            else -> return false
        }
        return true
    }
}
