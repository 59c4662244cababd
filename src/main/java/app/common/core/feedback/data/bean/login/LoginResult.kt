package app.common.core.feedback.data.bean.login

import com.duowan.makefriends.common.provider.app.data.LoginResultType

/** The outcome of a sign-in attempt as the login layer reports it. */
data class LoginResult(val desc: String?, val reason: LoginResultType, val code: Int, val codeType: Int)
