package com.duowan.makefriends.sdkp.media

/** Names a module of the engine's module tree (tag) and the module it hangs under (parentTag). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TreeModule(val parentTag: String = "", val tag: String)
