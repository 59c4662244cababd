/*
 * Forwards the login library's bind results to an ILoginSdk.IQuickBindCallBack, passing the
 * failure details through unchanged.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk
import com.yy.platform.loginlite.IBaseCallBack

internal class QuickBindCallbackAdapter(
    private val back: ILoginSdk.IQuickBindCallBack
) : IBaseCallBack {
    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        back.onFail(requestId, codeType, resCode, resDesc)
    }

    /**
     * The request id is dropped because the target's onSuccess takes no arguments.
     */
    override fun onSuccess(requestId: Int) {
        back.onSuccess()
    }
}
