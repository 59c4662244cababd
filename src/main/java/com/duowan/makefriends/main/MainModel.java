package com.duowan.makefriends.main;

import app.room.RoomChannelIds;

/** What the main screen is to open on arrival, set by the splash ad. */
public class MainModel {

    private String urlFromSplashAD;
    private RoomChannelIds roomIdFromSplashAD;

    public void setUrlFromSplashAD(String url) {
        urlFromSplashAD = url;
    }

    public void setmRoomIdFormSplashAD(RoomChannelIds roomIds) {
        roomIdFromSplashAD = roomIds;
    }
}
