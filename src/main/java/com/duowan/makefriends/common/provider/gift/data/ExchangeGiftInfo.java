package com.duowan.makefriends.common.provider.gift.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One gift exchange record, received (isRecved) or sent, kept in the per-user table. */
@DatabaseTable
public class ExchangeGiftInfo {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(index = true)
    public boolean isRecved;
    @DatabaseField
    public long uid;
    @DatabaseField(index = true)
    public long usedTime;

    @Override
    public String toString() {
        return "ExchangeGiftInfo{id=" + id + ", isRecved=" + isRecved + ", uid=" + uid + ", usedTime=" + usedTime + '}';
    }
}
