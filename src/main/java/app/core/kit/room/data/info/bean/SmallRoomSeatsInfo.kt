package app.core.kit.room.data.info.bean

/** The seats of the current small room as a seat notice carries them. */
class SmallRoomSeatsInfo
