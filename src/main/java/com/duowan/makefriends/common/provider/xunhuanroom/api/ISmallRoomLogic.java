package com.duowan.makefriends.common.provider.xunhuanroom.api;

import app.room.RoomInfo2;

/** The room the user is in. */
public interface ISmallRoomLogic {
    /** The current room's info, null when in no room or not yet known. */
    RoomInfo2 getCurRoomInfo();

    /** Asks the Room server for the info of room sid; the answer becomes the current room info. */
    void queryRoomInfo(long sid);

    long getCurRoomOwnerUid();

    /** True when the signed-in user owns the current room. */
    boolean isRoomOwner();
}
