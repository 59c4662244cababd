// Stand-in for the svc SDK's callback from its native layer to the app (token, caches, events).
package com.dwsvc.base;

public interface IYYAPICallback {
    void updateNetInfo();

    byte[] getToken(boolean appChanged, long code, boolean codeChanged);

    void cacheLbsIp(int appId, byte[] data);

    byte[] getLbsIp(int appId);

    void cacheDynDefLbs(byte[] data);

    byte[] getDynDefLbs();

    byte[] getAntiRes(byte[] challenge, int timestamp);

    void cacheCliConfig(byte[] data);

    byte[] getCliConfig();

    void onEvent(int type, int subType, byte[] data);

    int getISPType();
}
