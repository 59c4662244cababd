package com.duowan.makefriends.share;

import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin;

import base.log.Logger;

/** Stand-in for the third-party sign-in SDKs (share/login platforms), which this build does not have. */
public class ThirdPartLoginImpl implements IThirdPartLogin {

    @Override
    public void init() {
        Logger.info("ThirdPartLogin", "init");
    }
}
