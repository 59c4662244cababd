/*
 * Keeps a cached AccountSafeStatus for the signed-in user, answers phone-binding and real-name
 * questions from it, refreshes it through AccountCertifyProtoQueue and clears it on logout.
 * Queries read the cache without waiting. A failed fetch is retried once in the background, and if
 * that retry also fails, the next query starts a new fetch. Real-name and bind-phone flows are
 * handed to IAccountSafeApi, and the MessageBox dialogs here lead into them. The face-scan path
 * keeps one certify SDK instance at a time: goToRealManCertifyPage creates it, the SDK asks the
 * hosting activity for photos, uploadPhoto feeds the chosen file back, and releaseSDK disposes of
 * it.
 */
package com.duowan.makefriends.report

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.core.kit.account.AccountSafeStatus
import app.core.kit.certify.CertifyAdapter
import app.core.kit.certify.CertifyProvider
import app.core.kit.certify.CertifySdkConfig
import app.core.kit.certify.XhCertifyActivityDelegate

import com.duowan.makefriends.common.activitydelegate.IPhotoSelectActivity
import com.duowan.makefriends.common.provider.app.IBindPhoneApi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.report.IAccountSafeApi
import com.duowan.makefriends.common.provider.report.IReportApi
import com.duowan.makefriends.common.provider.report.XhCertifyCallback
import com.duowan.makefriends.common.provider.settings.ISetting
import app.context.AppContextHolder
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.proto.AccountCertifyProtoQueue
import com.silencedut.hub_annotation.HubInject
import com.yy.certify.YYCertifyAuthInfo
import com.yy.certify.YYCertifyAuthInfoListener
import com.yy.certify.YYCertifyListener
import com.yy.certify.YYCertifyPhotoSourceType
import com.yy.certify.YYCertifySDK
import com.yy.certify.callback.OnCertifyResult

import java.lang.ref.WeakReference

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch

import net.slog.SLogger

import logging.factory.SLoggerFactory

import base.coroutine.scope.go2Main

import app.core.service.ServiceLocator

import app.util.executor.BackgroundExecutor

import u5d30.u4ee6.u4adf

@HubInject
class ReportApiImpl : IReportApi, LoginCallback.LogoutEvent {
    /**
     * Null until a fetch succeeds, and again after a failed fetch or a logout; every query returns
     * false while it is null.
     */
    private var certifyStatusData : AccountSafeStatus? = null
    /**
     * Only one instance lives at a time: goToRealManCertifyPage releases the previous one before
     * storing a new one, and uploadPhoto does nothing while this is null.
     */
    private var certifySdk: YYCertifySDK? = null
    /**
     * Set when the SDK asks for a photo and cleared after each upload, so an upload with no
     * recorded request falls back to the album type.
     */
    private var photoSourceType: YYCertifyPhotoSourceType? = null
    /**
     * Cleared after the callback is invoked once, so each stored callback fires at most once.
     */
    private var certifyCallbackRef: WeakReference<XhCertifyCallback>? = null
    /**
     * True only after the retry fetch has also failed; the query methods check it to start another
     * fetch.
     */
    private var needRetry = false

    private val logger: SLogger = SLoggerFactory.getLogger("ReportApiImpl")
    /**
     * Passed to selectPhoto and takePhoto so the hosting activity can match the album or camera
     * result.
     */
    private val photoRequestCode = 308

    /**
     * A new delegate is returned on each call; nothing is kept here.
     */
    override fun getXhCertifyActivityDelegate(): XhCertifyActivityDelegate {
        return XhCertifyActivityDelegate()
    }

    override fun onCreate() {
        ServiceLocator.register(this)
    }

    /**
     * Lets callers tell "not fetched yet" apart from a fetched status, since the query methods
     * return false in both cases.
     */
    override fun checkCertifyStatusDataNull(): Boolean {
        return certifyStatusData == null
    }

    override fun getPhotoRequestCode(): Int {
        return photoRequestCode
    }

    override fun onLogout(uid: Long) {
        logger.info("[onLogout] uid: $uid")
        certifyStatusData = null
    }

    /**
     * needRetry is cleared before sending, so queries made while this fetch runs do not start
     * another one. The reply is handled on a background executor. Example: a first failure clears
     * the status and resends with isRetry true; if that also fails, the status stays null and
     * needRetry is true.
     */
    private fun sendSignContractStatusReq(isRetry: Boolean = false) {
        logger.info("[sendGetUserSignContractStatusReq]")
        needRetry = false
        AccountCertifyProtoQueue.getInstance().sendGetUserSignContractStatusReq { result, data ->
            BackgroundExecutor.execute {
                if (result == 0) {
                    certifyStatusData = data
                } else {
                    certifyStatusData = null
                    needRetry = isRetry

                    // 请求数据失败，重试一次
                    if (!isRetry) {
                        sendSignContractStatusReq(true)
                    }
                }

                logger.info("[queryAccountSafe] result: $result, status: $data")
            }
        }
    }

    /**
     * Suspends until the reply has been stored inside a coroutine launched from go2Main(). It
     * always resumes with true whatever the result, so callers read certifyStatusData for the
     * outcome. It neither retries nor touches needRetry.
     */
    override suspend fun suspendQueryAccountSafe(): Boolean = suspendCoroutine { continuation ->
        AccountCertifyProtoQueue.getInstance().sendGetUserSignContractStatusReq { result, data ->
            go2Main().launch(u4adf.崌()) {
                // A failed reply clears the cache rather than keeping the older status.
                certifyStatusData = if (result == 0) data else null
                logger.info("[suspendQueryAccountSafe] result: $result, status: $data")

                continuation.resume(true)
            }
        }
    }

    override fun queryAccountSafe() {
        logger.info("[queryAccountSafe]")
        sendSignContractStatusReq()
    }

    /**
     * A retry started here only affects later calls; this call still answers from the current
     * cache.
     */
    override fun hasBindPhone(): Boolean {
        retryIfNeeded()
        val result = certifyStatusData?.hasBindPhone()
        logger.info("[hasBindPhone] result: $result")
        return result ?: false
    }

    /**
     * Same pattern, with the check scoped by func.
     */
    override fun hasBindPhone(func: Int): Boolean {
        retryIfNeeded()
        val result = certifyStatusData?.hasBindPhone(func)
        logger.info("[hasBindPhone] func: $func, result: $result")
        return result ?: false
    }

    override fun hasNameCertify(func: Int): Boolean {
        retryIfNeeded()
        val result = certifyStatusData?.hasNameCertify(func)
        logger.info("[hasNameCertify] func: $func, result: $result")
        return result ?: false
    }

    /**
     * queryAccountSafe resets needRetry before sending, so repeated queries during that fetch do
     * not pile up requests.
     */
    private fun retryIfNeeded() {
        if (needRetry) {
            logger.info("[retry]")
            queryAccountSafe()
        }
    }

    /**
     * Updates the cached status locally so the change is visible before the refetch replaces it;
     * with no cached status, only the refetch happens.
     */
    override fun markRealName() {
        logger.info("[markRealName]")

        certifyStatusData?.setRealName(true)

        queryAccountSafe()
    }

    override fun markBindPhone() {
        logger.info("[markBindPhone]")

        certifyStatusData?.setBindPhone(true)

        queryAccountSafe()
    }

    override fun toRealName(act: FragmentActivity, requestCode: Int) {
        logger.info("[toRealName] act: $act, code: $requestCode")
        ServiceLocator.get(IAccountSafeApi::class.java).toRealName(act, requestCode)
    }

    override fun toRealNameWithCallback(act: FragmentActivity, callback: XhCertifyCallback?) {
        // Opened with request code -1. The callback is held weakly, so it does not keep the caller
        // alive.
        // The page hands back no result, so when the caller resumes after it the status, asked
        // afresh, is the outcome (the observer holds the callback while the caller lives).
        toRealName(act, -1)
        // The page is opened either way; only a non-null callback gets an observer.
        callback?.let {
            certifyCallbackRef = WeakReference(it)
            // The observer is added on the UI thread. left blocks the onResume that arrives at
            // once when the activity is already resumed, so only a return after a pause triggers
            // the check.
            act.runOnUiThread { act.lifecycle.addObserver(object : DefaultLifecycleObserver {
                var left = false
                override fun onPause(owner: LifecycleOwner) { left = true }
                override fun onResume(owner: LifecycleOwner) {
                    if (!left) return
                    // Removed on the first qualifying resume, so the check runs once per call.
                    owner.lifecycle.removeObserver(this)
                    go2Main().launch {
                        suspendQueryAccountSafe()
                        // The identity check keeps this observer silent if a later call has
                        // replaced the stored callback or it has been collected. The answer comes
                        // from hasNameCertify() on the freshly fetched status, or false when that
                        // is null.
                        if (certifyCallbackRef?.get() === it) invokeCertifyCallback(certifyStatusData?.hasNameCertify() ?: false)
                    }
                }
            }) }
        }
    }

    /**
     * After the reference is dropped, a later call does nothing until a new callback is stored.
     */
    override fun invokeCertifyCallback(isSuc: Boolean) {
        certifyCallbackRef?.get()?.run {
            onCertifyFinish(isSuc)
        }

        certifyCallbackRef = null
    }

    override fun toBindPhone(context: Context) {
        logger.info("[toBindPhone] act: $context")
        ServiceLocator.get(IAccountSafeApi::class.java).toBindPhone(context)
    }

    /**
     * fromPage is passed through unchanged.
     */
    override fun toBindPhone(context: Context, fromPage: Int) {
        logger.info("[toBindPhone] act: $context from $fromPage")
        ServiceLocator.get(IAccountSafeApi::class.java).toBindPhone(context, fromPage)
    }

    /**
     * Confirm opens toRealName with the given request code and hides the box, so context must be a
     * FragmentActivity; cancel only hides it.
     */
    override fun showRealNameDialog(context: Context?, requestCode: Int, title: String) {
        MessageBox(context).apply {
            val msgBox = this
            setText(title)
            setButtonText("一键实名",
                    View.OnClickListener {
                        toRealName(context as FragmentActivity, requestCode)
                        msgBox.hideMsgBox()
                    }, "取消", View.OnClickListener {
                msgBox.hideMsgBox()
            })
            showMsgBox()
        }
    }

    /**
     * Same dialog with a fixed message saying real-name certification is required first.
     */
    override fun showCommonRealNameDialog(context: Context?, requestCode: Int) {
        MessageBox(context).apply {
            val msgBox = this
            setText("应国家政策要求，需先实名认证")
            setButtonText("去认证", View.OnClickListener {
                toRealName(context as FragmentActivity, requestCode)
                msgBox.hideMsgBox()
            }, "取消", View.OnClickListener {
                msgBox.hideMsgBox()
            })
            showMsgBox()
        }
    }

    /**
     * Same dialog with caller-supplied text.
     */
    override fun showCommonRealNameDialog(context: Context?, requestCode: Int, content: String) {
        MessageBox(context).apply {
            val msgBox = this
            setText(content)
            setButtonText("去认证", View.OnClickListener {
                toRealName(context as FragmentActivity, requestCode)
                msgBox.hideMsgBox()
            }, "取消", View.OnClickListener {
                msgBox.hideMsgBox()
            })
            showMsgBox()
        }
    }

    /**
     * context is not used; the dialog comes from IBindPhoneApi with fixed arguments.
     */
    override fun showCommonBindPhoneDialog(context: Context?) {
        ServiceLocator.get(IBindPhoneApi::class.java).popBindPhoneDialog(0, false, null)
    }

    /**
     * Releases any earlier SDK, builds a new one, then starts photo certification on the given
     * context. Results come back in two steps: scanCallback when the face scan ends, then callback
     * with code, data and message when certification finishes.
     */
    override fun goToRealManCertifyPage(
            context: Context,
            callback: (code: Int?, data: String?, msg: String?) -> Unit,
            scanCallback: (isSuc: Boolean?, msg: String?) -> Unit
    ) {
        logger.info("goToRealManCertifyPage=====")

        releaseSDK()
        val sdk = YYCertifySDK()
        sdk.init(
                AppContextHolder.getContext(),
                CertifySdkConfig.current(),
                CertifyProvider(),
                CertifyAdapter(),
                object : YYCertifyListener {
                    // Only logged; the caller learns the outcome through the OnCertifyResult
                    // callbacks below.
                    override fun onCertifyResult(isSuc: Boolean, usage: Int) {
                        logger.info("[onCertifyResult] isSuc: $isSuc, usage:$usage")
                    }

                    // Records the requested source for uploadPhoto, then asks the context to pick
                    // or take a photo with photoRequestCode. If the context is not an
                    // IPhotoSelectActivity, no request is made.
                    override fun onGetPhotoFromSource(type: YYCertifyPhotoSourceType?) {
                        logger.info("[onGetPhotoFromSource] type: $type")
                        photoSourceType = type
                        when (type) {
                            YYCertifyPhotoSourceType.PHOTO_TYPE_ALBUM -> {
                                if (context is IPhotoSelectActivity) {
                                    (context as IPhotoSelectActivity).selectPhoto(getPhotoRequestCode())
                                }
                            }
                            YYCertifyPhotoSourceType.PHOTO_TYPE_CAMERA -> {
                                if (context is IPhotoSelectActivity) {
                                    (context as IPhotoSelectActivity).takePhoto(getPhotoRequestCode())
                                }
                            }
                            null -> {}
                        }
                    }
                },
                object : YYCertifyAuthInfoListener {
                    // Built fresh on each call, so it carries the current uid and web token from
                    // ILogin.
                    override fun getAuthInfo(): YYCertifyAuthInfo {
                        val authInfo = YYCertifyAuthInfo()
                        authInfo.uid = ServiceLocator.get(ILogin::class.java).myUid
                        authInfo.ticket = ServiceLocator.get(ILogin::class.java).webToken

                        return authInfo
                    }
                })
        // The SDK environment follows the app's test-server setting.
        sdk.setTestEnv(ServiceLocator.get(ISetting::class.java).isTestServer)
        // Stored before certification starts, so uploadPhoto and releaseSDK can reach the SDK
        // while it runs.
        certifySdk = sdk
        sdk.startCertifyForPhoto(context, object : OnCertifyResult {
            override fun onFaceScanFinish(isSuc: Boolean, msg: String?) {
                logger.info("onFaceScanFinish $isSuc ===$msg")
                scanCallback(isSuc, msg)
            }

            override fun onCertifyResult(code: Int, data: String?, msg: String?) {
                logger.info("onCertifyResult $code ===$data ====$msg")
                callback(code, data, msg)
            }

            override fun onFaceScanStart() {
                logger.info("onFaceScanStart")
            }
        })
    }

    /**
     * Uses the source the SDK asked for, or album if none was recorded. The source is cleared even
     * when no SDK exists.
     */
    override fun uploadPhoto(filePath: String) {
        certifySdk?.run {
            uploadPhoto(photoSourceType?: YYCertifyPhotoSourceType.PHOTO_TYPE_ALBUM, filePath);
        }

        photoSourceType = null
    }

    /**
     * Safe to call repeatedly: with no SDK it only leaves the field null.
     */
    override fun releaseSDK() {
        certifySdk?.run {
            release()
        }
        certifySdk = null
    }
}
