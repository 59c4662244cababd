/*
 * For a code-0 answer that carries infoRes, converts only its info field and hands the result to
 * callback.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.core.intimate.data.convert.IntimateConverter

class ReqIntimateSuccessTask(
    val res: XhIntimate.IntimateInfoRes,
    val owner: ReqIntimateCallback
) : Runnable {
    override fun run() {
        owner.callback(
            IntimateConverter.toIntimateInfo(res.info)
        )
    }
}
