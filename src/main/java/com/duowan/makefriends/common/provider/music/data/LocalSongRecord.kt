package com.duowan.makefriends.common.provider.music.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A song the user added from the device, keyed by its id; addTimestamp orders the list. */
@DatabaseTable
class LocalSongRecord(
    @DatabaseField(id = true) var songId: String = "",
    @DatabaseField var addTimestamp: Long = 0L
)
