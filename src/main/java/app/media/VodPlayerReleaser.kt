/*
 * Frees VodPlayer memory by reading private player fields through ReflectUtil. releaseVod clears
 * the render of the player's MediaPlaySession and then empties MediaAllocator's shared free queue.
 */
package app.media

import com.yy.transvod.player.VodPlayer
import com.yy.transvod.player.common.MediaAllocator
import com.yy.transvod.player.core.MediaPlaySession
import java.util.concurrent.ConcurrentLinkedQueue
import app.file.storage.ReflectUtil
import base.log.Logger

/**
 * 通过反射清空 MediaAllocator 的空闲队列
 */
fun releaseFreeDeque() {
    Logger.info("VodPlayer", "releaseFreeDeque")
    val freeDeque = ReflectUtil.getFieldValue(
        MediaAllocator.getInstance(),
        "mFreeDeque"
    )
    // The type check also covers a null result, for example when the field cannot be read, and
    // that case is only logged.
    if (freeDeque is ConcurrentLinkedQueue<*>) {
        freeDeque.clear()
    } else {
        Logger.info("VodPlayer", "releaseVod freeDeque == null")
    }
}

fun VodPlayer.releaseVod() {
    Logger.info("VodPlayer", "releaseVod=======")
    val session = ReflectUtil.getFieldValue(this, "mMediaPlaySession")
    if (session is MediaPlaySession) {
        (session as MediaPlaySession).clearRender()
    } else {
        Logger.info("VodPlayer", "releaseVod session == null")
    }

    // The free queue is cleared even when no session was found.
    releaseFreeDeque()
}
