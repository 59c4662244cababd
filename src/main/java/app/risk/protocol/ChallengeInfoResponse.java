/*
 * Parses a challenge message into a ChallengeInfo as soon as the object is constructed. The outer
 * JSON carries cainfo and extjson as strings that each hold JSON of their own, so they are parsed
 * a second time into the challenge fields. Every failure path (empty input, empty cainfo or any
 * exception) calls the delegate with an empty string and code -3. A successful parse calls nothing
 * and leaves the result in challengeInfo.
 */
package app.risk.protocol;

import com.platform.riskcontrol.sdk.core.IVerifyResult;
import com.platform.riskcontrol.sdk.core.protocol.IBaseJsonResponse;

import org.json.JSONObject;

import app.risk.model.ChallengeInfo;
import base.log.Logger;

/**
 * 拉取教风控信息响应
 */
public class ChallengeInfoResponse implements IBaseJsonResponse {
    public String TAG = "ChallengeInfoRespone";
    
    public ChallengeInfo challengeInfo;

    /**
     * Created before parsing, so an early return leaves a default ChallengeInfo instead of null.
     */
    public ChallengeInfoResponse(String jsonMsg, IVerifyResult<String> delegate) {
        this.challengeInfo = new ChallengeInfo();
        this.parserResponse(jsonMsg, delegate);
    }

    @Override
    public void parserResponse(String jsonMsg, IVerifyResult<String> delegate) {
        try {
            if (jsonMsg == null || jsonMsg.equals("")) {
                if (delegate != null) {
                    delegate.onVerifyResult("", -3);
                }
                return;
            }
            
            if (jsonMsg == null || jsonMsg.equals("")) {
                if (delegate != null) {
                    delegate.onVerifyResult("", -3);
                }
                Logger.warn(TAG, "parseJsonToChallengeInfo-----challenge_extension == null");
                return;
            }

            // getString and getInt throw when a key is missing or mistyped. That reaches the catch
            // below, which reports -3 to the delegate.
            JSONObject jsonChallenge = new JSONObject(jsonMsg);
            
            final String cainfo = jsonChallenge.getString ("cainfo");
            final String extjson = jsonChallenge.getString ("extjson");
            final int uiheight = jsonChallenge.getInt ("uiheight");
            final int uiwidth = jsonChallenge.getInt ("uiwidth");
            final int rid = jsonChallenge.getInt ("rid");
            
            // Returns before any challenge field is set, so challengeInfo stays at its defaults.
            if(cainfo == null || cainfo.equals("")) {
                Logger.warn(TAG, "parseJsonToChallengeInfo-----cainfoJson == null");
                if (delegate != null) {
                    delegate.onVerifyResult("", -3);
                }
                return;
            }

            Logger.info(TAG, "parseJsonToChallengeInfo-----cainfoJson:" + cainfo);
            // Any of the five keys below missing from this inner JSON throws and ends in the catch
            // block.
            JSONObject jsonCaInfo = new JSONObject(cainfo);
            challengeInfo.h5Mode = jsonCaInfo.getString("h5mode");
            // methods arrives as a number and is stored as text, e.g. 3 becomes "3".
            challengeInfo.methods = String.valueOf(jsonCaInfo.getInt("methods"));
            challengeInfo.h5ModeVal = jsonCaInfo.getString("h5modeval");
            challengeInfo.type = jsonCaInfo.getString("type");
            challengeInfo.reqState = jsonCaInfo.getString("reqstate");

            Logger.info(TAG, "unpackSvcData-----extjson:" + extjson);

            // An empty extjson is allowed: the six fields below then keep their ChallengeInfo
            // defaults and parsing still succeeds.
            if(extjson != null && !extjson.equals("")) {
                JSONObject jsonExtInfo = new JSONObject(extjson);
                challengeInfo.appId = jsonExtInfo.getString("appId");
                challengeInfo.deviceId = jsonExtInfo.getString("deviceId");
                challengeInfo.ip = jsonExtInfo.getString("ip");
                challengeInfo.lang = jsonExtInfo.getString("lang");
                challengeInfo.purpose = jsonExtInfo.getString("purpose");
                challengeInfo.uid = jsonExtInfo.getString("uid");
            }

            // Set last, so these change only after both nested objects parsed; rid becomes text
            // the same way as methods, e.g. 42 becomes "42".
            challengeInfo.uiHeight = uiheight;
            challengeInfo.uiWidth = uiwidth;
            challengeInfo.rid = String.valueOf(rid);

            Logger.info(TAG, "parseJsonToChallengeInfo-----challengeJsonInfo:" + this.challengeInfo.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(TAG , "unpackSvcData-----e.getMessage():" + e.getMessage());
            // Back to the defaults, so no caller goes on with a partly filled challenge.
            challengeInfo = new ChallengeInfo();
            if (delegate != null) {
                delegate.onVerifyResult("", -3);
            }
        }
    }
}
