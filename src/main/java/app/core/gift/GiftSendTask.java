/*
 * Captures one gift send, meaning the gift model and every send argument, in final fields, so the
 * send can be handed around as a Runnable and executed later. run forwards the fields unchanged
 * and in the same order to GiftModel.sendGift.
 */
package app.core.gift;

import com.duowan.makefriends.gift.GiftModel;

import java.util.Map;

/**
 * 礼物发送任务
 */
public final class GiftSendTask implements Runnable {

    public final GiftModel model;
    public final int giftCount;
    public final long senderUid;
    public final int giftType;
    public final long receiverUid;
    public final long roomId;
    public final int comboCount;
    public final int comboIndex;
    public final int flags;
    public final boolean silent;
    /**
     * Only the reference is stored, so changes the caller makes to the map before run are seen by
     * the send.
     */
    public final Map extras;

    public GiftSendTask(
            GiftModel model,
            int giftCount,
            long senderUid,
            int giftType,
            long receiverUid,
            long roomId,
            int comboCount,
            int comboIndex,
            int flags,
            boolean silent,
            Map extras
    ) {
        this.model = model;
        this.giftCount= giftCount;
        this.senderUid= senderUid;
        this.giftType = giftType;
        this.receiverUid = receiverUid;
        this.roomId = roomId;
        this.comboCount = comboCount;
        this.comboIndex = comboIndex;
        this.flags = flags;
        this.silent = silent;
        this.extras = extras;
    }

    /**
     * Each call performs a fresh send; nothing stops the same task from sending twice.
     */
    @Override
    public final void run() {
        this.model.sendGift(
                this.giftCount,
                this.senderUid,
                this.giftType,
                this.receiverUid,
                this.roomId,
                this.comboCount,
                this.comboIndex,
                this.flags,
                this.silent,
                this.extras
        );
    }
}
