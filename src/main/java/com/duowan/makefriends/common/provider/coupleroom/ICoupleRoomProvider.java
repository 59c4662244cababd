/*
 * Declares a couple-room presence check and an entrance-info request.
 */
package com.duowan.makefriends.common.provider.coupleroom;

/** The couple room. */
public interface ICoupleRoomProvider {

    boolean inCoupleRoom();

    void sendGetEntranceInfoReq();
}
