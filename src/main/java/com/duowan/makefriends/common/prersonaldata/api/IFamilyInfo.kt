package com.duowan.makefriends.common.prersonaldata.api

/** The signed-in user's family (guild). */
interface IFamilyInfo {
    /** Queries the family; callback, if any, runs when the answer is in. */
    fun getFamilyInfo(callback: (() -> Unit)?)
}
