package com.duowan.makefriends.settings;

import com.duowan.makefriends.common.provider.app.IAppSecret;

import base.log.Logger;

/** Stand-in for the app-secret set-up, a native security SDK in the shipped app: nothing to load here. */
public class AppSecretImpl implements IAppSecret {

    @Override
    public void initAppSecret() {
        Logger.info("AppSecret", "initAppSecret");
    }
}
