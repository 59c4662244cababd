package com.duowan.makefriends.room.data;

/** A gift of a drop-gift event: its picture and how many fall. */
public class GiftConfig {
    public String uri;
    public int count;

    public GiftConfig(String uri, int count) {
        this.uri = uri;
        this.count = count;
    }
}
