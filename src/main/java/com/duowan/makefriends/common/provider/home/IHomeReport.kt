/*
 * Reports a click on a moment with its event name and source.
 */
package com.duowan.makefriends.common.provider.home

/** Home-page statistics reports. */
interface IHomeReport {
    fun reportCommonMomentClick(event: String, from: Int)
}
