/*
 * Base for request types that build a typed message, send it to a named service and hand back a
 * parsed reply. sendRequest queues buildAndSend on RiskHelper's shared executor. buildAndSend asks
 * the subclass for the message through buildRequest and maps build failures to error codes through
 * onError. sendData then fills a SendConfig, picks an HTTP or RPC sender and relays its callbacks
 * to the caller's response. The subclass also acts as the IDataParse that writes the request and
 * parses the reply. isTest is static, so setTest switches every instance between test and
 * production service names at once.
 */
package app.anti.request;

import com.dw.android.itna.DwItna;
import com.google.protobuf.UninitializedMessageException;
import com.irpcservice.IRPCService;
import com.platform.riskcontrol.sdk.core.anti.network.IAntiRequest;
import com.platform.riskcontrol.sdk.core.anti.network.IAntiResponse;
import com.platform.riskcontrol.sdk.core.anti.network.sender.IDataParse;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendRequest;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendResult;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import app.anti.RiskHelper;
import app.anti.request.sender.HttpSendRequest;
import app.anti.request.sender.RpcSendRequest;
import app.anti.request.sender.SendConfig;
import base.log.Logger;

public abstract class AntiRequestBase<T, P> implements IDataParse<T, P>, IAntiRequest<P> {
    /**
     * A value of 1 selects the RPC sender; any other value, including this default 0, selects
     * HTTP.
     */
    public int senderType = 0;

    public String pcid = "0";

    public String hdId = "0";

    /**
     * Needed only when senderType is 1; sendData throws if it is still null at that point.
     */
    public IRPCService rpcService;
    public static boolean isTest = false;

    public AntiRequestBase(String pcid, String hdId) {
        this.pcid = pcid;
        this.hdId = hdId;
    }

    public static void setTest(boolean isEnv) {
        isTest = isEnv;
    }

    public abstract T buildRequest(long reqTimeStamp, String identity) throws UninitializedMessageException, JSONException;

    public abstract String getServerName(boolean test);

    public abstract String getFuncName(boolean test);

    public abstract String getTag();

    /**
     * Returns at once, and the response is never called from this method itself, because building
     * and sending run later on the executor thread.
     */
    @Override
    public void sendRequest(final long reqTimeStamp, @NotNull final String identity, @NotNull final IAntiResponse<P> response) {
        Logger.info(getTag(), "<Anti> request " + identity + ", isTest:" + isTest);
        RiskHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                buildAndSend(reqTimeStamp, identity, response);
            }
        });
    }

    private void buildAndSend(long reqTimeStamp, String identity, IAntiResponse<P> response) {
        T request;
        // Catch order matters here. JSONException maps to 20103 and UninitializedMessageException
        // to 20101, and every other exception maps to 20900. A request that fails to build never
        // reaches sendData.
        try {
            request = buildRequest(reqTimeStamp, identity);
        } catch (JSONException e) {
            // Passing 0 as the timestamp makes onError stamp the failure with the current time.
            onError(e, 20103, 0L, response);
            return;
        } catch (UninitializedMessageException e){
            onError(e, 20101, 0L, response);
            return;
        } catch (Exception e){
            onError(e, 20900, 0L, response);
            return;
        }
        sendData(request, reqTimeStamp, response);
    }

    @Override
    public IAntiRequest setSenderType(int type) {
        this.senderType = type;
        return this;
    }

    @Override
    public IAntiRequest setRpcSender(IRPCService rpcService) {
        this.rpcService = rpcService;
        return this;
    }

    public final void sendData(T req, long reqTimeStamp, @NotNull final IAntiResponse<P> response) {
        // Names are read at send time from the static isTest, so a setTest call made after
        // sendRequest but before the task runs still takes effect.
        String serverName = getServerName(isTest);
        String funcName = getFuncName(isTest);
        Logger.debug(getTag(), "requesnt serverName:" + serverName + ", funcName:" + funcName);
        // The request timestamp also serves as the native library's udb id, as decimal text, so 42
        // becomes "42". A null hdId leaves the native library's earlier value in place.
        DwItna.setUdbId(reqTimeStamp+ "");
        if (hdId != null) {
            DwItna.setHdId(hdId);
        }
        SendConfig config = new SendConfig();
        config.setPcid(pcid);
        config.setUdbId(reqTimeStamp);
        config.setTag(getTag());
        config.setServerUrl("https://gateway.example/");
        config.setBackupUrl("https://gateway-backup.example/");

        config.setServerName(serverName);
        config.setFuncName(funcName);
        // The retry count and timeout are the same for every subclass.
        config.setRetryCount(3);
        config.setTimeout(10000);
        ISendRequest base = null;
        if (senderType != 1) {
            base = new HttpSendRequest<>();
        } else {
            // With senderType 1 and no RPC service, this exception propagates out of sendData
            // instead of going through response.
            if (rpcService == null) {
                throw new RuntimeException("RpcService must not be null!!!");
            }
            base = new RpcSendRequest<>(rpcService);
        }
        // this is passed as the parser, so the sender uses the subclass's onWrite and onParse
        // methods. The result callback passes fail and success on to the caller's response
        // unchanged.
        base.sendReq(req, config, this, new ISendResult<P>() {
            @Override
            public void onFail(int errCode, String errMsg, long timeStamp) {
                response.onFail(errCode, errMsg, timeStamp);
            }

            @Override
            public void onSuccess(int timeCost, String msg, P ret, long timeStamp) {
                response.onSuccess(timeCost, msg, ret, timeStamp);
            }
        });
    }

    public final void onError(Exception e, int errCode, long reqTimeStamp, IAntiResponse<P> response) {
        // A reqTimeStamp of 0 is replaced by the current time. The exception message, which may be
        // null, becomes the error message.
        String errMsg = e.getMessage();
        long timestamp = reqTimeStamp;
        if (reqTimeStamp == 0L) {
            timestamp = System.currentTimeMillis();
        }
        response.onFail(errCode, errMsg, timestamp);
        e.printStackTrace();
        Logger.error(getTag(), errMsg);
    }
}
