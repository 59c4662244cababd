package app.common.core.feature

import app.core.image.ImageLoader
import com.duowan.makefriends.common.prersonaldata.UserInfo

/** The user's portrait. */
fun ImageLoader.loadAvatar(user: UserInfo): ImageLoader = loadPortrait(user.portrait)
