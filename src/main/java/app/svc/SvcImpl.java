package app.svc;

import com.dwsvc.outlet.ISvc;

import app.rpc.SdkManager;
import app.sdk.protocol.ServiceMessages.DigitSpec;
import app.sdk.protocol.ServiceMessages.RpcRequest;
import app.sdk.protocol.ServiceMessages.SubscribeRequest;
import app.sdk.protocol.ServiceMessages.UnsubscribeRequest;
import base.log.Logger;
import core.svcsdk.api.SvcRequests;

/**
 * The SDK's svc module: what the app sends to an app id, and the app-id groups it joins, go out
 * through the manager's dispatch (RPC calls of svcapp_&lt;app id&gt;, and each app id's group under the
 * group type); it logs the events the native layer raises for it.
 */
public class SvcImpl extends ISvc {
    private final SdkManager manager;

    public SvcImpl(SdkManager manager) {
        this.manager = manager;
    }

    @Override
    public int sendRequest(SvcRequests.Request request) {
        RpcRequest rpc = new RpcRequest();
        rpc.serviceId = request.appId;
        rpc.businessUri = request.businessUri;
        rpc.protoData = request.msg;
        return manager.dispatchRequest(rpc);
    }

    @Override
    public int rpc(SvcRequests.Request request) {
        return sendRequest(request);
    }

    @Override
    public void subScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups) {
        SubscribeRequest request = new SubscribeRequest();
        request.digits = digits(groups);
        manager.dispatchRequest(request);
    }

    @Override
    public void unSubScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups) {
        UnsubscribeRequest request = new UnsubscribeRequest();
        request.digits = digits(groups);
        manager.dispatchRequest(request);
    }

    private static DigitSpec[] digits(SvcRequests.GroupAppIds[] groups) {
        DigitSpec[] digits = new DigitSpec[groups.length];
        for (int i = 0; i < groups.length; i++) {
            digits[i] = new DigitSpec();
            digits[i].ids = groups[i].mAppIds;
            digits[i].topId = groups[i].groupType;
            digits[i].subId = groups[i].groupId;
        }
        return digits;
    }

    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "svc event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }
}
