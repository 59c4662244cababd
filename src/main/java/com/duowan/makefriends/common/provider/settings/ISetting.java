package com.duowan.makefriends.common.provider.settings;

/** App-wide settings. */
public interface ISetting {

    /** True until the user has granted the privacy terms. */
    boolean isAppWaitGrant();

    void setAppWaitGrant(boolean wait);

    boolean isTestServer();

    /** Whether leak collection stays on in debug builds. */
    boolean isLeakSwitchOpened();
}
