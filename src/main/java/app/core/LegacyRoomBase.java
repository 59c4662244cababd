/*
 * Extends the app context holder so that releasing it also unregisters the room model's
 * headset-plug receiver, but only if that model is available.
 */
package app.core;

import com.duowan.makefriends.room.RoomModel;

import app.context.AppContextHolder;

@Deprecated
public class LegacyRoomBase extends AppContextHolder {

    @Override
    public void release() {
        super.release();
        RoomModel roomModel = getModel(RoomModel.class);
        if (roomModel != null) {
            roomModel.unRegisterHeadsetPlugReceiver();
        }
    }
}
