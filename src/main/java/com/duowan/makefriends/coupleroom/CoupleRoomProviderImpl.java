package com.duowan.makefriends.coupleroom;

import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;
import com.duowan.makefriends.coupleroom.api.ICoupleRoomCommon;
import com.duowan.makefriends.provider.ProviderRpc;

import java.util.Collections;

import app.core.base.data.room.CoupleRoomInfo;
import app.core.service.ServiceLocator;

/** The couple room as seen from outside it: the room the CoupleRoom server last put the user in. */
public class CoupleRoomProviderImpl implements ICoupleRoomProvider {

    @Override
    public boolean inCoupleRoom() {
        return ServiceLocator.get(ICoupleRoomCommon.class).getRoomData(CoupleRoomInfo.class) != null;
    }

    /** Asks the CoupleRoom server for the couple-room entrance; no reply is awaited. */
    @Override
    public void sendGetEntranceInfoReq() {
        ProviderRpc.INSTANCE.send("CoupleRoom", "getEntranceInfo", Collections.emptyMap(), null);
    }
}
