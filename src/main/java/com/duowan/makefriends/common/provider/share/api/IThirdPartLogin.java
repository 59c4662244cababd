package com.duowan.makefriends.common.provider.share.api;

/** Sign-in through third-party accounts. */
public interface IThirdPartLogin {

    void init();
}
