package com.duowan.makefriends.msg.repository;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A uid the signed-in user follows, one row each in the per-user table. */
@DatabaseTable
public class FollowedUid {
    @DatabaseField(id = true)
    public long uid;

    public FollowedUid() {
    }

    public FollowedUid(long uid) {
        this.uid = uid;
    }
}
