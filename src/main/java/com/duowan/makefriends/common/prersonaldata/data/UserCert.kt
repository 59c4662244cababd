package com.duowan.makefriends.common.prersonaldata.data

/** A certification shown on a profile; [uri] is the page it opens. */
class UserCert(val uri: String? = null)
