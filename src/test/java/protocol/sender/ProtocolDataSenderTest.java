/*
 * Exercises the protocol sender from TurnoverImp against the Hydra test double, which records each
 * RPC call in its sent list and can deliver pushes. Each recorded call is a list read by position:
 * the operation name, the RPCParam, the success callback and the failure callback. A test answers
 * a call by invoking the callback it finds there. Replies and failures land in the shared heard
 * list in arrival order, next to push and subscription events.
 */
package protocol.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.TurnoverImp;
import com.google.protobuf.nano.MessageNano;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;
import com.mobilevoice.turnover.protocol.IProtocolSender;
import com.mobilevoice.turnover.protocol.service.IProtocolCallback;
import com.mobilevoice.turnover.protocol.service.ProtocolMessageListener;
import com.mobilevoice.turnover.protocol.service.ProtocolPbListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.rpc.model.DigitGroupInfo;
import app.proto.turnover.pb.nano.service.message.CurrencyCharge;
import app.proto.turnover.pb.nano.service.message.GiftBagAdd;
import app.proto.turnover.pb.nano.service.message.PropUsed;
import app.proto.turnover.pb.nano.service.message.PropUsedMultiple;
import app.turnover.rpc.protocol.model.ProtocolFailResult;
import app.turnover.rpc.protocol.model.ProtocolResult;
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyRequest;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDataSenderTest {

    /**
     * Filled by the callbacks in arrival order, so the tests read it by index.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();

    private final IProtocolCallback<ChargeCurrencyRequest> callback = new IProtocolCallback<ChargeCurrencyRequest>() {
        @Override
        public void onProtocolSuccess(ProtocolResult<ChargeCurrencyRequest> result) {
            heard.add(result);
        }

        @Override
        public void onProtocolFail(ProtocolFailResult failResult, Exception ex) {
            heard.add(failResult);
        }

        @Override
        public ChargeCurrencyRequest get() {
            return new ChargeCurrencyRequest();
        }
    };

    /**
     * Returns only the most recent call, so it must be read right after the send it belongs to.
     */
    private static List<Object> lastCall() {
        List<List<Object>> sent = Hydra.hydra().sent;
        return sent.get(sent.size() - 1);
    }

    /**
     * A pb-typed reply in which only the body and headers vary between tests.
     */
    private static Message reply(byte[] body, Map<String, String> headers) {
        return new Message("ctx", new Message.Body(body, "pb"), "tr", headers);
    }

    private static void send(IProtocolSender sender, IProtocolCallback<ChargeCurrencyRequest> callback) {
        sender.send("ctx", "tr", "Svc", "Fn", new ChargeCurrencyRequest(), Collections.singletonMap("h", "1"), callback);
    }

    @Test
    public void sendsParsesRepliesAndRoutesPushes() {
        IProtocolSender sender = TurnoverImp.INSTANCE.protocolSender();
        send(sender, callback);
        RPCParam param = (RPCParam) lastCall().get(1);
        assertEquals("Svc", param.serverName);
        assertEquals("Fn", param.funcName);
        // The caller passes no retry count or timeout, so two retries and 30000 ms are set by the
        // sender itself.
        assertEquals(2, param.retryTimes);
        assertEquals(30000, param.timeout);
        assertEquals("1", param.headers.get("h"));

        ChargeCurrencyRequest body = new ChargeCurrencyRequest();
        body.setJsonParam("ok");
        ((IRPCService.IRPCSuccess) lastCall().get(2)).onCallback(1L, new ServiceId("Svc", "Fn"),
                reply(MessageNano.toByteArray(body), Collections.singletonMap("x-ResCode", "3")));
        // The x-ResCode header becomes result code 3, and the body comes back as a request
        // carrying "ok".
        @SuppressWarnings("unchecked")
        ProtocolResult<ChargeCurrencyRequest> result = (ProtocolResult<ChargeCurrencyRequest>) heard.get(0);
        assertEquals(3, result.getCode());
        assertEquals("ok", result.getMessage().getJsonParam());

        sender.addMessageListener(new ProtocolPbListener() {
            @Override
            public void onCurrencyCharge(CurrencyCharge message) {
                heard.add("charge");
            }

            @Override
            public void onGiftBagAdd(GiftBagAdd message) {
                heard.add("gift");
            }

            @Override
            public void onUsed(PropUsed message) {
                heard.add("used");
            }

            @Override
            public void onUsedMultiple(PropUsedMultiple message) {
                heard.add("multi");
            }
        });
        // Only pushes on the TurnoverPbUnicast service reach the listener; the same function under
        // Other is ignored, so charge is heard once.
        Hydra.hydra().deliver(new ServiceId("TurnoverPbUnicast", "CurrencyCharge"), reply(new byte[0], Collections.emptyMap()));
        Hydra.hydra().deliver(new ServiceId("Other", "CurrencyCharge"), reply(new byte[0], Collections.emptyMap()));
        assertEquals(1, heard.stream().filter("charge"::equals).count());

        // Answering the recorded subscription's success callback with id 8 reaches this handler as
        // "sub 8".
        sender.subscribeDigitGroups(Collections.singletonList(new DigitGroupInfo(2L, 5L)), (id, msg) -> heard.add("sub " + id), null);
        assertEquals("subscribeDigitGroups", lastCall().get(0));
        ((IRPCService.ISubSuccess) lastCall().get(2)).onCallback(8L, "t");
        assertTrue(heard.contains("sub 8"));
    }

    @Test
    public void failuresKeepTheirCodes() {
        IProtocolSender sender = TurnoverImp.INSTANCE.protocolSender();
        send(sender, callback);
        ((IRPCService.IRPCFailed) lastCall().get(3)).onCallback(2L, new ServiceId("Svc", "Fn"), new Code(504, "timeout"),
                reply(new byte[0], Collections.singletonMap("x-ResCode", "7")));
        // The failure keeps the Code's 504 as its code and the header's 7 as its res code.
        ProtocolFailResult fail = (ProtocolFailResult) heard.get(0);
        assertEquals(504, fail.getCode());
        assertEquals(7, fail.getResCode());

        send(sender, callback);
        ((IRPCService.IRPCSuccess) lastCall().get(2)).onCallback(3L, new ServiceId("Svc", "Fn"),
                reply(new byte[]{0x0A, 0x05, 1}, Collections.emptyMap()));
        // These body bytes turn a success reply into a fail result with code 8888.
        ProtocolFailResult parse = (ProtocolFailResult) heard.get(1);
        assertEquals(8888, parse.getCode());

        List<String> subFails = new CopyOnWriteArrayList<>();
        // A failed unsubscribe passes the Code's number and text on to the fail handler, while the
        // success handler is null.
        sender.unsubscribeDigitGroups(Collections.singletonList(new DigitGroupInfo(1L, 1L)), null, (id, code, desc, msg) -> subFails.add(code + " " + desc));
        ((IRPCService.ISubFailed) lastCall().get(3)).onCallback(5L, new Code(9, "no"), "t");
        assertEquals(List.of("9 no"), subFails);
    }
}
