// Stand-in for the risk-control SDK's SMS verification request.
package rc.sdk.core.internal.impl.model;

public class VerifyRequest {
    public String appId;
    public String type;
    public String bizName;
    public String country;
    public String deviceInfo;
    public String uid;
}
