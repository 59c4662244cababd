// Stand-in for the risk-control SDK's SMS verification answer.
package rc.sdk.core.internal.impl.model;

public class VerifyResult {
    public String message;
    public int code;
    public String mobile;
    public String verifyCode;
}
