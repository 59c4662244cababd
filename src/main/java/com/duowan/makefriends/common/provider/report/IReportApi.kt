/*
 * Declares one service for account-safety checks, the real-name and bind-phone pages and dialogs,
 * and face certification with photo upload.
 */
package com.duowan.makefriends.common.provider.report

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.core.kit.certify.XhCertifyActivityDelegate

/** Account safety (bound phone, real name) and the face-certify page. */
interface IReportApi {
    fun onCreate()

    fun getXhCertifyActivityDelegate(): XhCertifyActivityDelegate

    fun checkCertifyStatusDataNull(): Boolean

    fun getPhotoRequestCode(): Int

    /**
     * Suspending form of the account-safety query: callable only from a coroutine or suspend
     * function, it returns a Boolean where queryAccountSafe returns nothing.
     */
    suspend fun suspendQueryAccountSafe(): Boolean

    fun queryAccountSafe()

    fun hasBindPhone(): Boolean

    fun hasBindPhone(func: Int): Boolean

    fun hasNameCertify(func: Int): Boolean

    fun markRealName()

    fun markBindPhone()

    fun toRealName(act: FragmentActivity, requestCode: Int)

    fun toRealNameWithCallback(act: FragmentActivity, callback: XhCertifyCallback?)

    fun invokeCertifyCallback(isSuc: Boolean)

    fun toBindPhone(context: Context)

    fun toBindPhone(context: Context, fromPage: Int)

    fun showRealNameDialog(context: Context?, requestCode: Int, title: String)

    fun showCommonRealNameDialog(context: Context?, requestCode: Int)

    fun showCommonRealNameDialog(context: Context?, requestCode: Int, content: String)

    fun showCommonBindPhoneDialog(context: Context?)

    /**
     * Both handlers are Kotlin lambdas with nullable parameters, so Java callers pass Function3
     * and Function2 objects returning Unit, and handlers must cope with a null code, data, msg or
     * isSuc.
     */
    fun goToRealManCertifyPage(
        context: Context,
        callback: (code: Int?, data: String?, msg: String?) -> Unit,
        scanCallback: (isSuc: Boolean?, msg: String?) -> Unit
    )

    fun uploadPhoto(filePath: String)

    fun releaseSDK()
}
