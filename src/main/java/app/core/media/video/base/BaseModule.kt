package app.core.media.video.base

import com.duowan.makefriends.sdkp.media.TreeModule

/** A module of the engine's module tree, found by the tag its TreeModule annotation gives. */
abstract class BaseModule {
    val tag: String
        get() = javaClass.getAnnotation(TreeModule::class.java)?.tag ?: javaClass.simpleName
}
