package com.duowan.makefriends.common.weblink

/** A web-link function's answer to the page: code 0 for success, and a message. */
class ResultData @JvmOverloads constructor(var code: Int = 0, var msg: String = "")
