package com.duowan.makefriends.coupleroom;

import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;

import base.log.Logger;

/** The couple room as seen from outside it. This build has no way to join one. */
public class CoupleRoomProviderImpl implements ICoupleRoomProvider {

    @Override
    public boolean inCoupleRoom() {
        return false;
    }

    /** Would ask the server for the couple-room entrance; no transport carries it in this build. */
    @Override
    public void sendGetEntranceInfoReq() {
        Logger.info("CoupleRoom", "sendGetEntranceInfoReq: no couple-room transport");
    }
}
