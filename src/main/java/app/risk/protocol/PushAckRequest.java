/*
 * Serialises the three public fields into a JSON acknowledgement body with keys appid, uid and
 * traceId, returning an empty string if building the JSON throws.
 */
package app.risk.protocol;

import com.platform.riskcontrol.sdk.core.protocol.IRequestProtocol;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import base.log.Logger;

public class PushAckRequest implements IRequestProtocol {
    public String traceId;
    public String uid;
    public String appId;

    @NotNull
    @Override
    public String getProtocol() {
        JSONObject jsonObject = new JSONObject();
        try{
            // The key is lower-case appid though the field is appId; org.json drops a key whose
            // value is null, so unset fields are left out of the body.
            jsonObject.put("appid", appId);
            jsonObject.put("uid", uid);
            jsonObject.put("traceId", traceId);
            return jsonObject.toString();
        }catch (JSONException e){
            Logger.error("PushServiceUnicastACKRequest", "constructPSCIMessageRequest error.", e);
            return "";
        }
    }
}
