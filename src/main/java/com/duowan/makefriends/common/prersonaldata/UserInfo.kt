package com.duowan.makefriends.common.prersonaldata

import com.duowan.xunyou.R

/** A user's public profile. */
data class UserInfo @JvmOverloads constructor(
    @JvmField var uid: Long = 0L,
    @JvmField var nickname: String? = null,
    @JvmField var portrait: String? = null,
    var deviceLabels: List<String> = ArrayList(),
    @JvmField var sex: TSex = TSex.EFemale,
    /** The birth date, in the form CommonUtils.getAge reads. */
    var birthday: String? = null,
    var motto: String? = null,
    /** Single, in love, married …, as the user picked it. */
    var maritalStatus: String? = null,
    var job: String? = null,
    /** Whom the user looks for. */
    var lookingFor: List<String>? = null,
    /** The user's own labels. */
    var tags: List<String>? = null
) {
    /** The portrait shown while this user's own loads. */
    val placeHolder: Int get() = getDefaultPortrait(this)

    companion object {
        /** The default portrait of a user of this sex. */
        @JvmStatic
        fun getDefaultPortrait(sex: TSex): Int =
            if (sex == TSex.EMale) R.drawable.default_portrait_male else R.drawable.default_portrait_female

        /** The default portrait of this user (the female one when unknown). */
        @JvmStatic
        fun getDefaultPortrait(userInfo: UserInfo?): Int = getDefaultPortrait(userInfo?.sex ?: TSex.EFemale)
    }
}
