// Stand-in for the login-lite SDK's risk-control module: device id (pcid), extra report fields and the verify view.
// With risk on, it keeps its RiskConfig; syncPcid sends the app's pcid request over the RPC service
// (the reply a run or test hands in sets the pcid), and the verify view is the SMS verification
// screen (NativeActivity), whose result goes to the view's callback.
package com.yy.platform.loginlite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.platform.riskcontrol.sdk.core.IVerifyResult;
import com.platform.riskcontrol.sdk.core.anti.network.IAntiResponse;
import com.platform.riskcontrol.sdk.core.anti.proto.pcid.AntiGetPcid;
import com.platform.riskcontrol.sdk.core.ui.NativeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.anti.RiskHelper;
import app.anti.request.AntiRequestBase;
import app.anti.request.GetPcidHwRequest;
import app.anti.request.GetPcidIntlRequest;
import app.risk.RiskConfig;
import app.risk.protocol.ChallengeInfoResponse;
import rc.sdk.core.internal.impl.constant.intent.IntentExtras;

public class Risk {
    /** The device id the risk server assigns; null until a run or test hands one in. */
    public volatile String pcid;
    public final Map<String, String> defaultExt = new HashMap<>();
    public boolean testEnv;
    /** The risk module's settings, made when the auth SDK starts with risk on; null otherwise. */
    public volatile RiskConfig config;
    public boolean overseas;

    void init(Context context, String appId, AuthConfig authConfig) {
        overseas = authConfig.overseas;
        if (authConfig.enableRisk) {
            config = RiskConfig.Builder.newBuilder().withContext(context).withAppId(appId)
                    .withRpcService(authConfig.rpcService).withRemoteSettingsUrl(authConfig.riskRemoteSettings).build();
        }
    }

    public String getPcid() {
        return pcid;
    }

    public Map<String, String> getDefaultExt() {
        return defaultExt;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    /** Sends the pcid request and waits until it is handed to the RPC service; the reply sets pcid. */
    public void syncPcid(String appName) {
        RiskConfig c = config;
        if (c == null || c.getRpcService() == null) {
            return;
        }
        String local = RiskHelper.getPcid(c.getContext(), testEnv);
        byte[] payload = local == null ? null : local.getBytes();
        String known = pcid == null ? "0" : pcid;
        AntiRequestBase<AntiGetPcid.Request, AntiGetPcid.Response> request = overseas
                ? new GetPcidIntlRequest(known, "0", payload) : new GetPcidHwRequest(known, "0", payload);
        AntiRequestBase.setTest(testEnv);
        request.setSenderType(1).setRpcSender(c.getRpcService());
        request.sendRequest(System.currentTimeMillis(), appName, new IAntiResponse<AntiGetPcid.Response>() {
            @Override
            public void onFail(int errCode, String errMsg, long timeStamp) {
            }

            @Override
            public void onSuccess(int timeCost, String msg, AntiGetPcid.Response ret, long timeStamp) {
                if (ret.getResult() == 0 && !ret.getPcid().isEmpty()) {
                    pcid = ret.getPcid();
                }
            }
        });
        // The requests run one at a time on the risk executor: once this marker has run, so has the send.
        CountDownLatch sent = new CountDownLatch(1);
        RiskHelper.getExecutor().execute(sent::countDown);
        try {
            sent.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void showVerifyViewWithInfoString(String info, IVerifyResult<String> callback) {
        RiskConfig c = config;
        ChallengeInfoResponse challenge = new ChallengeInfoResponse(info, callback);
        if (c == null || challenge.challengeInfo.methods.isEmpty()) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(challenge.challengeInfo.uid);
        } catch (NumberFormatException e) {
            uid = 0;
        }
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onVerifyResult(resultData.getString(IntentExtras.Keys.VERIFY_CODE, ""), resultCode);
            }
        };
        Intent intent = new Intent(c.getContext(), NativeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(IntentExtras.Keys.RESULT_RECEIVER, receiver)
                .putExtra(IntentExtras.Keys.VERIFY_PARAM, info)
                .putExtra("yyuid", uid)
                .putExtra("appid", challenge.challengeInfo.appId);
        c.getContext().startActivity(intent);
    }
}
