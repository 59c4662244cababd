package com.duowan.makefriends.room;

import android.app.Activity;

/**
 * The create-room screen in its plainest form. No room service is in this build, so no room is
 * created: when the screen closes, the one waiting for the result hears that none was.
 */
public class RoomCreateActivity extends Activity {
    public static OnCreateRoomNotify createRoomNotify;

    public interface OnCreateRoomNotify {
        void onCreateRoomResult(boolean success, String errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnCreateRoomNotify notify = createRoomNotify;
        createRoomNotify = null;
        if (notify != null) {
            notify.onCreateRoomResult(false, "未创建房间");
        }
    }
}
