package com.duowan.makefriends.common.appdir.api;

/** The app's directories. */
public interface IAppDirApi {

    /** Log directory of the svc SDK. */
    String getUdbSdkLogDir();

    /** Log directory of the channel SDK. */
    String getChannelSdkLogDir();
}
