package com.duowan.makefriends.common.provider.gift

/** Answers of the gift panel's sends, delivered through ServiceLocator.callback. */
interface GiftCallback {
    /** The gift needs a noble grade the sender does not have. */
    interface OnNobleNotEnough {
        fun onNobleNotEnough(neededGradeId: Int)
    }
}
