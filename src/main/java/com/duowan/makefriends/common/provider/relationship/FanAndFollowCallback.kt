/*
 * Listeners implement the nested interface to hear the outcome of follow and unfollow requests for
 * a uid.
 */
package com.duowan.makefriends.common.provider.relationship

/** Follow results, delivered through ServiceLocator.callback. */
interface FanAndFollowCallback {
    interface IFollowCallbaclk {
        fun onFollowResult(uid: Long, realSubscribe: Boolean)
        fun onCancelFollow(uid: Long, success: Boolean, count: Int)
    }
}
