/*
 * Bridges app requests to an IRPCService and routes the service's incoming messages back into the
 * app. dispatch sorts each Request by type: RPC requests become an RPCParam sent with a fresh
 * sequence id, and subscribe or unsubscribe requests become lists of DigitGroup. bindService
 * stores the service and registers listeners whose messages reach the SdkManager through
 * forwardMessage. Call outcomes are only logged, through the login object held by
 * ProtocolRegistry. The service must be bound before dispatch sends anything, and the dispatcher
 * set before messages arrive.
 */
package app.rpc;

import com.irpcservice.Code;
import com.irpcservice.DigitGroup;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.base.Request;
import app.login.LoginImpl;
import app.sdk.protocol.LogMessages;
import app.sdk.protocol.ProtocolRegistry;
import app.protocol.messages.ProtocolTypes.Heartbeat;
import app.protocol.messages.ProtocolTypes.LoginRequest;
import app.sdk.protocol.ServiceMessages.DigitSpec;
import app.sdk.protocol.ServiceMessages.ForwardMessage;
import app.sdk.protocol.ServiceMessages.RpcRequest;
import app.sdk.protocol.ServiceMessages.SubscribeRequest;
import app.sdk.protocol.ServiceMessages.UnsubscribeRequest;

public class RpcBridge {

    /**
     * Shared instance returned by getInstance; the constructor is public, so other instances can
     * still be created.
     */
    public static final RpcBridge instance = new RpcBridge();

    /**
     * Sent as the SCKClientFromExt header on every RPC; stays empty until setClientFrom is called.
     */
    public String clientFrom = "";
    /**
     * Receives every forwarded message; must be set before bindService's listeners fire, as
     * forwardMessage calls it without a null check.
     */
    public SdkManager dispatcher = null;
    /**
     * Null until bindService gets a non-null service; dispatch returns -1 while it is null.
     */
    public IRPCService service = null;

    // Request sequence, seeded with the current time.
    public volatile long requestSeq = System.currentTimeMillis();

    public RpcBridge() {
    }

    static public RpcBridge getInstance() {
        return instance;
    }

    public void setDispatcher(SdkManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setClientFrom(String from) {
        this.clientFrom = from;
    }

    /**
     * Formats with String.format and sends the text as a LogMessage through the registry's login,
     * which must be a LoginImpl or the cast throws.
     */
    public final void log(String format, Object... params) {
        LogMessages.LogMessage logMessage = new LogMessages.LogMessage();
        logMessage.message = String.format(format, params);
        ((LoginImpl) ProtocolRegistry.getInstance().getLogin()).sendLog(logMessage);
    }

    /**
     * For a serviceId of 42 this yields svcapp_42.
     */
    public final String buildServiceName(RpcRequest request) {
        return String.format("%s%s", "svcapp_", request.serviceId);
    }

    /**
     * Prefixes the business URI, decoded with the platform default charset, with yyuri_; a null
     * URI gives just the prefix.
     */
    public final String buildFuncName(RpcRequest request) {
        return String.format("%s%s", "yyuri_", request.businessUri != null ? new String(request.businessUri) : "");
    }

    /**
     * Fixed client-description headers plus clientFrom; a new map is built on each call.
     */
    public final Map<String, String> buildHeaders(RpcRequest request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("SCKDeviceOS", "android");
        headers.put("APIVersion", "v1.0.0");
        headers.put("sdkName", "signalSDK");
        headers.put("SCKClientFromExt", clientFrom);
        return headers;
    }

    /**
     * Numeric ids become decimal strings, null byte fields become empty strings, and seq ties the
     * call to the sendRpc log line.
     */
    public final Map<String, String> buildRouteArgs(RpcRequest request, String seq) {
        Map<String, String> routeArgs = new HashMap<>();
        routeArgs.put("topsid", String.valueOf(request.topSid));
        routeArgs.put("subsid", String.valueOf(request.subSid));
        routeArgs.put("url", request.url != null ? new String(request.url) : "");
        routeArgs.put("hashKey", String.valueOf(request.hashKey));
        routeArgs.put("seqId", seq);
        routeArgs.put("businessUri", request.businessUri != null ? new String(request.businessUri) : "");
        return routeArgs;
    }

    /**
     * Returns 0 once the call is handed to the service. The outcome shows up only in the callback
     * logs.
     */
    public final int sendRpc(RpcRequest request) {
        // The id is taken once, before logging, so the log line and the route args carry the same
        // value.
        String seq = String.valueOf(nextRequestId());
        log("Send rpc seqId %s, uri:%s", seq, request.businessUri != null ? new String(request.businessUri) : "");
        // Both callbacks only log; nothing reaches the caller or the dispatcher.
        IRPCService.IRPCSuccess success = new IRPCService.IRPCSuccess() {
            @Override
            public void onCallback(long requestId, ServiceId serviceId, Message message) {
                log("rpc success, requestId:%d, s:%s, f:%s", requestId, serviceId.getServiceName(), serviceId.getFunctionName());
            }
        };
        IRPCService.IRPCFailed failed = new IRPCService.IRPCFailed() {
            @Override
            public void onCallback(long requestId, ServiceId serviceId, Code code, Message message) {
                // code 208 is logged as a success
                if (code.getValue() == 208) {
                    log("rpc success, requestId:%d, s:%s, f:%s, code:%d, msg:%s",
                            requestId, serviceId.getServiceName(), serviceId.getFunctionName(), code.getValue(), code.getDesc());
                }
                else {
                    log("rpc failed, requestId:%d, s:%s, f:%s, code:%d, msg:%s",
                            requestId, serviceId.getServiceName(), serviceId.getFunctionName(), code.getValue(), code.getDesc());
                }
            }
        };
        // Protocol data is passed through as given, with the proto type fixed to yyp.
        RPCParam rpcParam = new RPCParam.Builder(this.buildServiceName(request))
                .setFuncName(this.buildFuncName(request))
                .setHeaders(this.buildHeaders(request))
                .setRouteArgs(this.buildRouteArgs(request, seq))
                .setProtoType("yyp").setProtoData(request.protoData).build();
        // Requires a bound service; dispatch checks this, but direct callers must ensure it
        // themselves.
        this.service.rpc(rpcParam, success, failed);
        return 0;
    }

    /**
     * Synchronized so concurrent callers each get a distinct value; it returns the current value
     * and then increments, so a seed of 1000 gives 1000, then 1001.
     */
    public final synchronized long nextRequestId() {
        return this.requestSeq++;
    }

    public int dispatch(Request request) {
        // Nothing is sent until bindService has run.
        if (this.service == null) {
            return -1;
        }
        // Heartbeats and login requests are refused with -1, as are types not listed below.
        if (request instanceof Heartbeat || request instanceof LoginRequest) {
            return -1;
        } else if (request instanceof RpcRequest) {
            return this.sendRpc((RpcRequest) request);
        } else if (request instanceof SubscribeRequest) {
            return this.subscribe((SubscribeRequest) request);
        } else if (request instanceof UnsubscribeRequest) {
            return this.unsubscribe((UnsubscribeRequest) request);
        }
        return -1;
    }

    /**
     * Flattens specs into one DigitGroup per id, keyed by combineIds of the spec's topId with that
     * id and paired with the spec's subId. Example: a spec with topId 5, ids {7, 8} and subId 1
     * gives two groups, keyed 21474836487 and 21474836488.
     */
    public final List<DigitGroup> toDigitGroups(DigitSpec[] digits) {
        List<DigitGroup> groups = new ArrayList<>();
        for (DigitSpec digit : digits) {
            // A spec with no ids is skipped; later specs are still converted.
            if (digit.ids == null || digit.ids.length == 0) {
                continue;
            }
            for (int i = 0; i < digit.ids.length; i++) {
                groups.add(new DigitGroup(combineIds(digit.topId, digit.ids[i]), digit.subId));
            }
        }
        return groups;
    }

    // Puts the top id into the high 32 bits and adds the id.
    public final long combineIds(long topId, int bid) {
        // Example: topId 1 and bid 2 give 4294967296 + 2 = 4294967298.
        return (topId << 32) + bid;
    }

    public final int subscribe(SubscribeRequest request) {
        // Null or empty digit arrays are rejected with -1; if every spec lacks ids, the empty list
        // is still sent and 0 is returned.
        if (request == null || request.digits == null || request.digits.length == 0) {
            return -1;
        }
        // Logs the raw specs and then the converted groups, so the two can be compared.
        log("sub %s", Arrays.toString(request.digits));
        List<DigitGroup> groups = this.toDigitGroups(request.digits);
        log("sub %s", groups);
        // Returns 0 right after the hand-off; success and failure are only logged.
        this.service.subscribeDigitGroups(groups, new IRPCService.ISubSuccess() {
            @Override
            public void onCallback(long requestId, String traceId) {
                log("sub success, requestId:%d", requestId);
            }
        }, new IRPCService.ISubFailed() {
            @Override
            public void onCallback(long requestId, Code code, String traceId) {
                log("sub failed, code:%d, msg:%s", code.getValue(), code.getDesc());
            }
        });
        return 0;
    }

    public final int unsubscribe(UnsubscribeRequest request) {
        // Same checks and flow as subscribe, except the groups go to unsubscribeDigitGroups.
        if (request == null || request.digits == null || request.digits.length == 0) {
            return -1;
        }
        log("unsub %s", Arrays.toString(request.digits));
        List<DigitGroup> groups = this.toDigitGroups(request.digits);
        log("unsub %s", groups);
        this.service.unsubscribeDigitGroups(groups, new IRPCService.ISubSuccess() {
            @Override
            public void onCallback(long requestId, String traceId) {
                log("unsub success, requestId:%d", requestId);
            }
        }, new IRPCService.ISubFailed() {
            @Override
            public void onCallback(long requestId, Code code, String traceId) {
                log("unsub failed, code:%d, msg:%s", code.getValue(), code.getDesc());
            }
        });
        return 0;
    }

    /**
     * Wraps the body with its service name, function name and trace id into a ForwardMessage for
     * the dispatcher.
     */
    public final void forwardMessage(int eventType, byte[] body, String sn, String fn, String seq) {
        ForwardMessage forward = new ForwardMessage(eventType, body, sn, fn, seq);
        this.dispatcher.sendRequest(forward);
    }

    public void bindService(IRPCService rpcService) {
        // A null service is ignored, and any earlier binding stays in place.
        if (rpcService == null) {
            return;
        }

        log("%s", "bindIRPCService");
        // Stored before the listeners are added, so dispatch can send as soon as this assignment
        // runs.
        this.service = rpcService;

        // Connection, kickoff, state and token events are received but not acted on.
        this.service.addEventListener(new IRPCService.EventListener() {
            @Override
            public void onConnectionChanged(IRPCService.ConnectionState connState) {
            }

            @Override
            public void onKickoff(int event, String msg, long uid) {
            }

            @Override
            public void onStateChanged(IRPCService.State fromState, IRPCService.State toState) {
            }

            @Override
            public void onTokenEvent(long requestId, int eventId, String msg) {
            }
        });
        // Unicast messages are forwarded with event type 3 and digit-group broadcasts with 2;
        // messages for a named string group are dropped.
        this.service.addMessageListener(new IRPCService.MessageListener() {
            @Override
            public void onRecv(ServiceId serviceId, Message message) {
                log("onRecv unicast,sn:%s, fn:%s", serviceId.getServiceName(), serviceId.getFunctionName());
                forwardMessage(3, message.getBody().getData(), serviceId.getServiceName(), serviceId.getFunctionName(), message.getTraceId());
            }

            @Override
            public void onRecv(ServiceId serviceId, DigitGroup digitGroup, Message message) {
                log("onRecv digit broadcast,sn:%s, fn:%s, gtype:%d, gId:%d", serviceId.getServiceName(), serviceId.getFunctionName(), digitGroup.getType(), digitGroup.getId());
                forwardMessage(2, message.getBody().getData(), serviceId.getServiceName(), serviceId.getFunctionName(), message.getTraceId());
            }

            @Override
            public void onRecv(ServiceId serviceId, String group, Message message) {
            }
        });
        // One-way messages are forwarded with event type 1.
        this.service.addOneWayMessageListener(new IRPCService.OneWayMessageListener() {
            @Override
            public void onRecvOneWay(ServiceId serviceId, Message message) {
                log("onRecv oneway,sn:%s, fn:%s", serviceId.getServiceName(), serviceId.getFunctionName());
                forwardMessage(1, message.getBody().getData(), serviceId.getServiceName(), serviceId.getFunctionName(), message.getTraceId());
            }
        });
    }
}
