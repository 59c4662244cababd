package com.duowan.makefriends.common.provider.app.data;

/** Where an IM chat was opened from, passed to the chat screen as text. */
public class ImSourceData {
    public final String value;

    public ImSourceData(String value) {
        this.value = value;
    }
}
