/*
 * Runnable that shows a fixed toast saying the login credential is invalid.
 */
package com.duowan.makefriends.sdkp.login

import app.file.storage.ToastUtil

internal object CredentialExpiredToast : Runnable {
    override fun run() {
        ToastUtil.show("登录凭证失效")
    }
}
