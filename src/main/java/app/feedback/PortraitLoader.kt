/*
 * Extension functions on ImageRequestManager that start a portrait image request and return the
 * builder for the caller to finish. When a portrait is present it is loaded with the user's
 * default portrait as placeholder; otherwise the default portrait itself is loaded, so the caller
 * always gets a request.
 */
@file:JvmName("PortraitLoader")

package app.feedback

import com.duowan.makefriends.common.prersonaldata.TSex
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.protocol.nano.FtsPkProto
import com.duowan.makefriends.framework.image.IImageRequestBuilder
import app.core.image.request.ImageRequestManager

fun ImageRequestManager.loadPortrait(userInfo: UserInfo?): IImageRequestBuilder {
    return userInfo?.portrait?.let {
        this.loadPortrait(it).placeholder(
            UserInfo.getDefaultPortrait(userInfo)
        )
    } ?: this.load(UserInfo.getDefaultPortrait(userInfo))
}

/**
 * Any non-null proto user goes to loadPortrait with a placeholder chosen from its numeric sex via
 * TSex.valueOf. A null user falls back to the female default.
 */
fun ImageRequestManager.loadProtoPortrait(userInfo: FtsPkProto.UserInfo?): IImageRequestBuilder {
    return userInfo?.let {
        this.loadPortrait(it.portrait).placeholder(
            UserInfo.getDefaultPortrait(TSex.valueOf(userInfo.sex))
        )
    } ?: this.load(UserInfo.getDefaultPortrait(TSex.EFemale))
}

/**
 * Same fallback as loadPortrait but uses loadPortraitCircle for the real portrait.
 */
fun ImageRequestManager.loadCirclePortrait(userInfo: UserInfo?): IImageRequestBuilder {
    return userInfo?.portrait?.let {
        this.loadPortraitCircle(it).placeholder(
            UserInfo.getDefaultPortrait(userInfo)
        )
    } ?: this.load(UserInfo.getDefaultPortrait(userInfo))
}
