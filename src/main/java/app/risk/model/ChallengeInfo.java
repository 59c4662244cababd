package app.risk.model;

/**
 * A risk challenge as the server describes it: how the verification is shown (h5 mode, methods,
 * type, request state) and for whom (app, device, ip, language, purpose, uid, request id).
 */
public class ChallengeInfo {
    public String h5Mode = "";
    public String methods = "";
    public String h5ModeVal = "";
    public String type = "";
    public String reqState = "";
    public String appId = "";
    public String deviceId = "";
    public String ip = "";
    public String lang = "";
    public String purpose = "";
    public String uid = "";
    public String rid = "";
    public int uiHeight;
    public int uiWidth;

    @Override
    public String toString() {
        return "ChallengeInfo{h5Mode=" + h5Mode + ", methods=" + methods + ", h5ModeVal=" + h5ModeVal
                + ", type=" + type + ", reqState=" + reqState + ", appId=" + appId + ", deviceId=" + deviceId
                + ", ip=" + ip + ", lang=" + lang + ", purpose=" + purpose + ", uid=" + uid + ", rid=" + rid
                + ", uiHeight=" + uiHeight + ", uiWidth=" + uiWidth + "}";
    }
}
