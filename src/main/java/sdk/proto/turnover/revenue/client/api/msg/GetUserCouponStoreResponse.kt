package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The user's coupons. Field numbers chosen here (see TurnoverMessageNano). */
class GetUserCouponStoreResponse : TurnoverMessageNano() {
    val userCouponList = ArrayList<UserCoupon>()

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        if (tag != 10) return false // field 1, length-delimited
        userCouponList.add(UserCoupon().also { input.readMessage(it) })
        return true
    }
}
