package com.duowan.makefriends.login;

/** The account last signed in on this device (through PrefLocator, so it survives a restart). */
public interface LoginPref {

    long getLastLoginUid(long defaultValue);

    void setLastLoginUid(long uid);

    String getLastLoginCredit(String defaultValue);

    void setLastLoginCredit(String credit);
}
