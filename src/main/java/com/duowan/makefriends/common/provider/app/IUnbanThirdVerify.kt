package com.duowan.makefriends.common.provider.app

import android.app.Activity
import androidx.lifecycle.LiveData
import app.bean.SourceBean

/** Verifies the user through a third-party account so that a page can lift a ban. */
interface IUnbanThirdVerify {
    /** Starts the third-party authorization named by [bean]; the result carries [requestId]. */
    fun requestVerify(activity: Activity, requestId: Int, bean: SourceBean): LiveData<VerifyResult>

    /** The page reports that the ban was lifted. */
    fun onVerifySuccess()

    class VerifyResult(val requestId: Int, val data: Any?)
}
