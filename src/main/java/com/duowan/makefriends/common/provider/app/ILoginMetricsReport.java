package com.duowan.makefriends.common.provider.app;

/** Timing points of sign-in and of the svc connection. */
public interface ILoginMetricsReport {

    void startLogin();

    void startSvcConnect();

    void onSvcConnected();

    void onSvcReadyResult();
}
