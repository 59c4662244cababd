/*
 * Parses a push message on construction and keeps only its challenge_extension value. Blank input
 * reports code -3 to the delegate; malformed JSON is only logged. In both cases challengeExtension
 * stays empty.
 */
package app.risk.protocol;

import com.platform.riskcontrol.sdk.core.IVerifyResult;
import com.platform.riskcontrol.sdk.core.protocol.IBaseJsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

import base.log.Logger;

public class PushUnicastResponse implements IBaseJsonResponse {
    private final static String TAG = "PushServiceUnicastResponse";

    public String challengeExtension; // 透传给 plugin 的参数

    public PushUnicastResponse(String jsonMsg, IVerifyResult<String> delegate) {
        // Set before parsing so every failure path leaves an empty string rather than null.
        this.challengeExtension = "";
        this.parserResponse(jsonMsg, delegate);
    }

    @Override
    public void parserResponse(String jsonMsg, IVerifyResult<String> delegate) {
        // trim() makes whitespace-only input such as "  " count as empty too.
        if(jsonMsg == null || "".equals(jsonMsg.trim())){
            // do callback
            if (delegate != null) {
                delegate.onVerifyResult("", -3);
            }
            Logger.warn(TAG, "parserResponse error, jsonMsg is empty.");
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(jsonMsg);
            // get data contents
            jsonObject.optString("traceId");
            jsonObject.optString("uid");
            jsonObject.optString("decision");
            jsonObject.optString("udbappid");
            jsonObject.optString("appid");
            // optString yields "" when the key is absent, so a message without challenge_extension
            // is not an error.
            this.challengeExtension = jsonObject.optString("challenge_extension");

        } catch (JSONException e) {
            Logger.error(TAG, "parserResponse error.", e);
        } catch (Exception e) {
            Logger.error(TAG, "parserResponse error.", e);
        }
    }
}
