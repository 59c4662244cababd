package com.duowan.makefriends.common.provider.app;

/** The app's secret for signing its requests. */
public interface IAppSecret {

    void initAppSecret();

    /** The switches the secret set-up gives the app. */
    AppSecret getAppSecret();

    /** ossSwitch: uploads go to the object store rather than the file store. */
    class AppSecret {
        public boolean ossSwitch;
    }
}
