package com.duowan.makefriends.settings;

import com.duowan.makefriends.common.provider.app.IAppSecret;

import base.log.Logger;

/** Stand-in for the app-secret set-up, a native security SDK in the shipped app: nothing to load here. */
public class AppSecretImpl implements IAppSecret {
    private final AppSecret appSecret = new AppSecret();

    @Override
    public void initAppSecret() {
        Logger.info("AppSecret", "initAppSecret");
    }

    /** No secret set-up runs here, so the switches keep their defaults (the file store). */
    @Override
    public AppSecret getAppSecret() {
        return appSecret;
    }
}
