/*
 * Adapts the Hiido HdidReceiver to the login library's IHdidReceiver by passing each hdid on
 * unchanged. If the receiver is null, the hdid is dropped.
 */
package com.duowan.makefriends.sdkp.login

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.platform.loginlite.IHdidReceiver

internal class HdidReceiverAdapter(private val receiver: IHdidReceiver?) : HiidoSDK.HdidReceiver {
    override fun onHdidReceived(hdid: String?) {
        receiver?.onHdidReceived(hdid)
    }

}
