package app.core.kit.account

/**
 * The account's safety status: whether a phone is bound and the real name certified, and the
 * functions (ids) that need each one. A function not listed needs neither.
 */
class AccountSafeStatus(
    private var phoneBound: Boolean = false,
    private var nameCertified: Boolean = false,
    private val bindPhoneFuncs: List<Int> = emptyList(),
    private val realNameFuncs: List<Int> = emptyList()
) {
    fun hasBindPhone(): Boolean = phoneBound

    fun hasBindPhone(func: Int): Boolean = phoneBound || func !in bindPhoneFuncs

    fun hasNameCertify(): Boolean = nameCertified

    fun hasNameCertify(func: Int): Boolean = nameCertified || func !in realNameFuncs

    fun setBindPhone(bound: Boolean) {
        phoneBound = bound
    }

    fun setRealName(certified: Boolean) {
        nameCertified = certified
    }

    override fun toString() = "AccountSafeStatus(phone=$phoneBound, realName=$nameCertified)"
}
