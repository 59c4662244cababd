package com.duowan.makefriends.common.provider.gift.data

/** The outcome of a gift-record query: 1 is success, any other code a failure. */
enum class TQueryExchangeGiftListResult {
    Success, Fail;

    companion object {
        @JvmStatic
        fun fromCode(code: Int) = if (code == 1) Success else Fail
    }
}
