package com.duowan.makefriends.room.toparea.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.service.ServiceLocator
import app.room.RoomInfo2
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback

/**
 * A part of the room screen that waits for its room: it shows getLayoutId(), receives the room's
 * notices (ServiceLocator callbacks) while its view lives, and gets onRoomReady on the main thread
 * each time the Room server answers the room's info.
 */
abstract class AbsRoomLazyFragment : Fragment(), IRoomLogicCallback.RoomInfoNotification {
    private val main = Handler(Looper.getMainLooper())
    private var contentView: View? = null

    abstract fun getLayoutId(): Int

    abstract fun onRoomReady(roomInfo: RoomInfo2)

    /** The view made from getLayoutId(), null before onCreateView and after onDestroyView. */
    fun getContentView(): View? = contentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(getLayoutId(), container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ServiceLocator.register(this)
    }

    override fun onRoomInfo(info: RoomInfo2) {
        main.post {
            if (contentView != null) onRoomReady(info)
        }
    }

    override fun onDestroyView() {
        ServiceLocator.unregister(this)
        contentView = null
        super.onDestroyView()
    }
}
