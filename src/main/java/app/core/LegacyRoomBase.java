package app.core;

import com.duowan.makefriends.room.RoomModel;

import app.core.context.AppContextHolder;

@Deprecated
public class LegacyRoomBase extends AppContextHolder {

    @Override
    public void release() {
        super.release();
        // Runs after the parent release. It is skipped when no RoomModel is registered.
        RoomModel roomModel = get(RoomModel.class);
        if (roomModel != null) {
            roomModel.unRegisterHeadsetPlugReceiver();
        }
    }
}
