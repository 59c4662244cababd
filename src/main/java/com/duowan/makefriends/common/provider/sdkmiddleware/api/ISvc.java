package com.duowan.makefriends.common.provider.sdkmiddleware.api;

import androidx.lifecycle.MutableLiveData;

/** The svc signalling connection. */
public interface ISvc {

    void initSvc();

    /** True while the svc channel is connected and ready. */
    MutableLiveData<Boolean> getLiveDataSvcConnect();

    void leaveGroup(long groupType, long groupId);

    /** Joins and leaves a group through the hydra client. */
    void newRpcJoinGroup(long groupType, long groupId);

    void newRpcLeaveGroup(long groupType, long groupId);

    /** True when the hydra client carries this svc app id. */
    boolean isUseHydra(int appId);
}
