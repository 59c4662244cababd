/*
 * Sends one request through an injected RPC service and reports back through an ISendResult. The
 * parser encodes the request, and the call is built from the config's service name, function name,
 * retry count and timeout. One of two callbacks then turns the reply into onSuccess or onFail, and
 * both pass the config's udb id along.
 */
package app.anti.request.sender;

import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;
import com.platform.riskcontrol.sdk.core.anti.network.sender.IDataParse;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendRequest;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendResult;

import base.log.Logger;

/**
 * Sends an encoded request as one call of the given RPC service (service and function name from
 * the config) and parses the reply's body; the result carries the config's udb id as its timestamp.
 */
public class RpcSendRequest<T, P> implements ISendRequest<T, P> {

    private final IRPCService rpcService;

    public RpcSendRequest(IRPCService rpcService) {
        this.rpcService = rpcService;
    }

    @Override
    public void sendReq(T req, final SendConfig config, final IDataParse<T, P> parse, final ISendResult<P> result) {
        // Taken before the call is built, so onSuccess gets the elapsed milliseconds up to after
        // parsing, cast from long to int.
        final long start = System.currentTimeMillis();
        RPCParam param = new RPCParam.Builder(config.getServerName())
                .setFuncName(config.getFuncName())
                .setProtoData(parse.onWriteDataBytes(req))
                .setRetryTimes(config.getRetryCount())
                .setTimeout(config.getTimeout())
                .build();
        rpcService.rpc(param, new IRPCService.IRPCSuccess() {
            @Override
            public void onCallback(long requestId, ServiceId serviceId, Message msg) {
                P ret;
                try {
                    // A reply body that fails to parse is logged and reported as ERR_PARSE instead
                    // of a success.
                    ret = parse.onParseDataBytes(msg.getBody().getData());
                } catch (Exception e) {
                    Logger.error(config.getTag(), "parse reply of " + config.getFuncName() + " failed: " + e);
                    result.onFail(SendConfig.ERR_PARSE, e.getMessage(), config.getUdbId());
                    return;
                }
                result.onSuccess((int) (System.currentTimeMillis() - start), "success", ret, config.getUdbId());
            }
        }, new IRPCService.IRPCFailed() {
            @Override
            public void onCallback(long requestId, ServiceId serviceId, Code code, Message msg) {
                // A failed call passes the service's own code value and description straight
                // through.
                result.onFail(code.getValue(), code.getDesc(), config.getUdbId());
            }
        });
    }
}
