/*
 * Starts a third-party sign-in for the platform named in the SourceBean and posts the outcome as a
 * VerifyResult whose map holds code, token and source. Every request returns the same LiveData, so
 * an observer also sees the results of later requests and must match them on requestId.
 */
package com.duowan.makefriends.share

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bean.SourceBean
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.app.IUnbanThirdVerify
import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin

/** Third-party verification through the third-party sign-in layer; each answer goes out with its request id. */
class UnbanThirdVerifyImpl : IUnbanThirdVerify {
    private val result = MutableLiveData<IUnbanThirdVerify.VerifyResult>()

    override fun requestVerify(activity: Activity, requestId: Int, bean: SourceBean): LiveData<IUnbanThirdVerify.VerifyResult> {
        ServiceLocator.get(IThirdPartLogin::class.java).authorize(activity, bean.source) { code, token ->
            result.postValue(IUnbanThirdVerify.VerifyResult(requestId, mapOf("code" to code, "token" to token, "source" to bean.source)))
        }
        return result
    }

    override fun onVerifySuccess() {
        Logger.info("UnbanThirdVerify", "verify success")
        // Posting null replaces the last result, so observers must accept null values.
        result.postValue(null)
    }
}
