package com.duowan.makefriends.common.prersonaldata.data

/** A certification shown on a profile; [uri] is the page it opens, [icon] the image of its tag. */
class UserCert(val uri: String? = null, val icon: String? = null)
