package app.common.core.feedback.data.bean.login

/** The account last signed in on this device; uid 0 when there is none. */
data class LoginAccount(val uid: Long) {
    /** The saved credential that signs the account in without a password; empty when there is none. */
    var password: String = ""

    /** The credential that user-login requests carry: the saved one. */
    fun getToken(): String = password
}
