package com.duowan.makefriends.common.util;

/** Per-channel settings stored on the device (through PrefLocator). */
public interface ChannelConfigPref {

    String getSubAppid(String defaultValue);
}
