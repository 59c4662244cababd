package com.duowan.makefriends.common.provider.relation.data.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A row of the per-user blacklist table, keyed by the other user's uid. */
@DatabaseTable
public class Black {
    @DatabaseField(id = true)
    public long uid;

    public Black() {
    }

    public Black(long uid) {
        this.uid = uid;
    }
}
