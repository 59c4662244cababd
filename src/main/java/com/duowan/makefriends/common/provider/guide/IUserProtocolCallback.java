package com.duowan.makefriends.common.provider.guide;

/** The user's answer in the privacy summary dialog. */
public interface IUserProtocolCallback {

    void onSure(boolean agreed);
}
