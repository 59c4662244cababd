package com.duowan.makefriends.common.provider.app.data;

/** How a user came into a room. */
public enum JoinRoomType {
}
