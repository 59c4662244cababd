/*
 * One coupon, filled by readField when GetUserCouponStoreResponse parses a nested entry.
 */
package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** One coupon. Field numbers chosen here (see TurnoverMessageNano). */
class UserCoupon : TurnoverMessageNano() {
    var couponId = 0L
    var name = ""
    /**
     * Stays 0 when the reply leaves out field 3.
     */
    var expireTime = 0L

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            // Tag 8 is field 1 as a varint; 24 is field 3.
            8 -> couponId = input.readInt64()
            18 -> name = input.readString()
            24 -> expireTime = input.readInt64()
            else -> return false
        }
        return true
    }
}
