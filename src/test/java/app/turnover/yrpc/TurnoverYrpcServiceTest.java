/*
 * Exercises the turnover protocol service over the RPC stub. Each request becomes a call to
 * TurnoverSvcYrpcService named after the operation. The test completes a call by invoking the
 * success or failure callback stored at index 2 or 3 of the stub's last call. Before sending, the
 * charge request's JSON parameter is rewritten to add traceId, clientVersion and sdkVersion.
 * Malformed JSON therefore throws JSONException and no call goes out.
 */
package app.turnover.yrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.duowan.makefriends.TurnoverImp;
import com.google.protobuf.nano.MessageNano;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;
import com.mobilevoice.turnover.protocol.IProtocolService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyRequest;
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetUserAccountRequest;

@RunWith(RobolectricTestRunner.class)
public class TurnoverYrpcServiceTest {

    /**
     * Records each callback outcome as a string, so content and order can be compared with
     * List.of.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Returns the stub's last call: index 1 is the RPCParam, 2 the success callback and 3 the
     * failure callback.
     */
    private static List<Object> lastCall() {
        List<List<Object>> sent = Hydra.hydra().sent;
        return sent.get(sent.size() - 1);
    }

    /**
     * Builds a reply with an empty pb body and only the x-ResCode header, set to the given code.
     */
    private static Message reply(String resCode) {
        return new Message("ctx", new Message.Body(new byte[0], "pb"), "tr", Collections.singletonMap("x-ResCode", resCode));
    }

    @Test
    public void chargeGoesOutUnansweredAndQueriesGetTheirReplies() throws Exception {
        IProtocolService service = TurnoverImp.INSTANCE.protocolService();
        ChargeCurrencyRequest charge = new ChargeCurrencyRequest();
        charge.setJsonParam("{\"amount\":6}");
        // Passes trace id "t-1", client version "2.0", both callbacks and an extra header k=v,
        // which ends up in the RPC headers.
        service.chargeCurrency("t-1", "2.0", charge, r -> heard.add("paid"), (f, e) -> heard.add("fail"),
                Collections.singletonMap("k", "v"));
        RPCParam param = (RPCParam) lastCall().get(1);
        assertEquals("TurnoverSvcYrpcService", param.serverName);
        assertEquals("ChargeCurrency", param.funcName);
        assertEquals("v", param.headers.get("k"));
        // protoData is decoded back into a ChargeCurrencyRequest to read the rewritten JSON. The
        // caller's amount of 6 sits beside the added fields.
        JSONObject json = new JSONObject(MessageNano.mergeFrom(new ChargeCurrencyRequest(), param.protoData).getJsonParam());
        assertEquals(6, json.getInt("amount"));
        assertEquals("t-1", json.getString("traceId"));
        assertEquals("2.0", json.getString("clientVersion"));
        assertEquals("0.0.10", json.getString("sdkVersion"));
        // Nothing answers a payment, so it stays unpaid.
        assertTrue(heard.isEmpty());

        // A null header map is accepted for this query.
        service.getUserAccount(new GetUserAccountRequest(), r -> heard.add("account " + r.getCode()), (f, e) -> heard.add("fail"), null);
        assertEquals("GetUserAccount", ((RPCParam) lastCall().get(1)).funcName);
        ((IRPCService.IRPCSuccess) lastCall().get(2)).onCallback(1L, new ServiceId("TurnoverSvcYrpcService", "GetUserAccount"), reply("0"));
        // The reply carries x-ResCode 0, and the success callback reports code 0, giving exactly
        // one entry.
        assertEquals(List.of("account 0"), heard);
    }

    @Test
    public void failuresReachTheFailCallbackAndBadJsonSendsNothing() {
        IProtocolService service = TurnoverImp.INSTANCE.protocolService();
        // The fail callback writes the failure's code and the exception's message.
        service.exchangeCurrency(new ExchangeCurrencyRequest(), r -> heard.add("ok"), (f, e) -> heard.add("fail " + f.getCode() + " " + e.getMessage()), null);
        assertEquals("ExchangeCurrency", ((RPCParam) lastCall().get(1)).funcName);
        ((IRPCService.IRPCFailed) lastCall().get(3)).onCallback(2L, new ServiceId("TurnoverSvcYrpcService", "ExchangeCurrency"),
                new Code(403, "denied"), reply("1"));
        // Code(403, "denied") arrives as code 403 and exception message "denied".
        assertEquals(List.of("fail 403 denied"), heard);

        // The call count before the bad charge; it must not change.
        int calls = Hydra.hydra().sent.size();
        ChargeCurrencyRequest bad = new ChargeCurrencyRequest();
        bad.setJsonParam("{not json");
        try {
            // Null callbacks and headers are never reached, because JSON parsing fails first.
            service.chargeCurrency("t", "v", bad, null, null, null);
            fail("expected JSONException");
        } catch (Exception expected) {
            assertTrue(expected instanceof JSONException);
        }
        assertEquals(calls, Hydra.hydra().sent.size());
    }
}
