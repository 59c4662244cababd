package com.duowan.makefriends.room.data;

import java.util.List;

/** A drop-gift event: the gifts that fall, the background colour, and where picked-up gifts are reported. */
public class DropGift {
    public List<GiftConfig> giftConfigs;
    public long color;
    public String reportGiftUrl;

    public DropGift(List<GiftConfig> giftConfigs, long color, String reportGiftUrl) {
        this.giftConfigs = giftConfigs;
        this.color = color;
        this.reportGiftUrl = reportGiftUrl;
    }
}
