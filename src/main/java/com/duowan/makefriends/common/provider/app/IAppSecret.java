package com.duowan.makefriends.common.provider.app;

/** The app's secret for signing its requests. */
public interface IAppSecret {

    void initAppSecret();
}
