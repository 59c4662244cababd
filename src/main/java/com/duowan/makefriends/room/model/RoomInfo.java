package com.duowan.makefriends.room.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A room kept in the user's room list, keyed by its room id. */
@DatabaseTable
public class RoomInfo {
    @DatabaseField(id = true)
    public long roomId;

    public RoomInfo() {
    }

    public RoomInfo(long roomId) {
        this.roomId = roomId;
    }
}
