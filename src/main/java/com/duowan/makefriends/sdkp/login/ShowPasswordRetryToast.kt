/*
 * Runnable that shows a fixed toast asking the user to re-enter account and password.
 */
package com.duowan.makefriends.sdkp.login

import app.file.storage.ToastUtil

internal object ShowPasswordRetryToast : Runnable {
    override fun run() {
        ToastUtil.show("请重新输入账号密码")
    }

}
