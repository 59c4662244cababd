/*
 * Checks RpcBridge, which sits between the app's service messages and the RPC service. After the
 * SDK start, pushes from the service reach the native SDK, and RPC requests become RPCParam calls.
 * Subscribe requests become digit groups, and empty or unsupported requests are refused with -1. A
 * third test drives a separate SdkManager through init and deinit, then hands the shared manager
 * back. Hydra.hydra().sent and YYSdk.sent record calls in order, so each check reads the last
 * entry.
 */
package app.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.dwsvc.jni.YYSdk;
import com.hydra.Hydra;
import com.irpcservice.DigitGroup;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.core.service.ServiceLocator;
import app.protocol.messages.CodecPackets;
import app.protocol.messages.ProtocolTypes;
import app.sdk.protocol.ServiceMessages.DigitSpec;
import app.sdk.protocol.ServiceMessages.ForwardMessage;
import app.sdk.protocol.ServiceMessages.RpcRequest;
import app.sdk.protocol.ServiceMessages.SubscribeRequest;
import app.sdk.protocol.ServiceMessages.UnsubscribeRequest;

@RunWith(RobolectricTestRunner.class)
public class RpcBridgeTest {

    /** The SDK start that follows the privacy grant (XunyouApplication.startSdks). */
    private static void startSdks() {
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
    }

    /**
     * Each entry in Hydra's sent list is one call: the call's name first, then its arguments.
     */
    private static List<Object> lastCall() {
        List<List<Object>> sent = Hydra.hydra().sent;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pushesReachTheNativeSdkAndRpcsGoToTheService() {
        startSdks();
        RpcBridge bridge = RpcBridge.getInstance();
        // After the start, the shared bridge's dispatcher is initialised and its service is the
        // Hydra instance.
        assertTrue(bridge.dispatcher.initialized);
        assertSame(Hydra.hydra(), bridge.service);

        Hydra.hydra().deliver(new ServiceId("svcapp_7", "yyuri_push"),
                new Message("", new Message.Body(new byte[]{5, 6}, "yyp"), "tr-1", new HashMap<>()));
        Object[] sent = YYSdk.sent.get(YYSdk.sent.size() - 1);
        assertEquals(4, sent[0]);
        assertEquals(3, sent[1]);
        byte[] data = (byte[]) sent[2];
        // The last six bytes that reached the native SDK are the body's length, 2, as four bytes
        // low byte first, followed by the body bytes 5 and 6.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 5, 6}, Arrays.copyOfRange(data, data.length - 6, data.length));

        RpcRequest rpc = new RpcRequest();
        rpc.serviceId = 42;
        rpc.businessUri = "biz/go".getBytes();
        rpc.topSid = 9;
        rpc.protoData = new byte[]{1};
        // A dispatched RPC returns 0. serviceId 42 becomes server name "svcapp_42", and the
        // business uri becomes the function name with a "yyuri_" prefix. topSid and the uri go
        // into the route arguments as strings.
        assertEquals(0, bridge.dispatch(rpc));
        List<Object> call = lastCall();
        assertEquals("rpc", call.get(0));
        RPCParam param = (RPCParam) call.get(1);
        assertEquals("svcapp_42", param.serverName);
        assertEquals("yyuri_biz/go", param.funcName);
        assertEquals("9", param.routeArgs.get("topsid"));
        assertEquals("biz/go", param.routeArgs.get("businessUri"));
        assertEquals("signalSDK", param.headers.get("sdkName"));
        assertEquals("yyp", param.protoType);
        assertArrayEquals(new byte[]{1}, param.protoData);
    }

    @Test
    public void subscribeSkipsSpecsWithoutIdsAndOtherRequestsAreRefused() {
        startSdks();
        RpcBridge bridge = RpcBridge.getInstance();
        // The spec with no ids adds no group. The second spec's two ids, 7 and -1, give the two
        // groups.
        DigitSpec empty = new DigitSpec();
        empty.ids = new int[0];
        empty.topId = 1;
        DigitSpec two = new DigitSpec();
        two.ids = new int[]{7, -1};
        two.topId = 5;
        two.subId = 3;
        SubscribeRequest sub = new SubscribeRequest();
        sub.digits = new DigitSpec[]{empty, two};
        assertEquals(0, bridge.dispatch(sub));
        assertEquals("subscribeDigitGroups", lastCall().get(0));
        @SuppressWarnings("unchecked")
        List<DigitGroup> groups = (List<DigitGroup>) lastCall().get(1);
        assertEquals(2, groups.size());
        // The group type is topId shifted up 32 bits plus the id: (5 << 32) + 7 = 21474836487. The
        // group id is subId 3.
        assertEquals((5L << 32) + 7, groups.get(0).getType());
        assertEquals(3L, groups.get(0).getId());

        // Counting calls here shows that the refused requests below send nothing to the service.
        int calls = Hydra.hydra().sent.size();
        UnsubscribeRequest none = new UnsubscribeRequest();
        none.digits = new DigitSpec[0];
        // An unsubscribe with no specs, a heartbeat, and an RpcBridge built directly rather than
        // taken from getInstance all return -1.
        assertEquals(-1, bridge.dispatch(none));
        assertEquals(-1, bridge.dispatch(new ProtocolTypes.Heartbeat()));
        assertEquals(-1, new RpcBridge().dispatch(new RpcRequest()));
        assertEquals(calls, Hydra.hydra().sent.size());
    }

    @Test
    public void managerSendsOnlyWhileInitialisedAndCachesLbs() {
        // The shared manager is kept so the finally block can give the app back its bridge, native
        // layer and pool after this test's manager runs init and deinit.
        SdkManager shared = RpcBridge.getInstance().dispatcher;
        SdkManager manager = new SdkManager();
        ForwardMessage msg = new ForwardMessage(1, new byte[]{9}, "s", "f", "1");
        try {
            // Before initSdk, sendRequest returns 255.
            assertEquals(255, manager.sendRequest(msg));

            CodecPackets.SessionPacket info = new CodecPackets.SessionPacket();
            info.iv = "app".getBytes();
            info.signature = "1.0".getBytes();
            info.nonce = "lib".getBytes();
            manager.initSdk(RuntimeEnvironment.getApplication(), info, new CodecPackets.SparseHolder(), null);
            assertTrue(manager.initialized);
            // Once initialised, a null message gives -1, while a real one returns 0 and makes
            // exactly one native send.
            assertEquals(-1, manager.sendRequest(null));
            int before = YYSdk.sent.size();
            assertEquals(0, manager.sendRequest(msg));
            assertEquals(before + 1, YYSdk.sent.size());

            // Cached LBS bytes come back by key. An unknown key gives an empty array, not null.
            manager.cacheLbsIp(12, new byte[]{1, 2, 3});
            assertArrayEquals(new byte[]{1, 2, 3}, manager.getLbsIp(12));
            assertEquals(0, manager.getLbsIp(13).length);

            // After deinit, sends return 255 again and the buffer pool is gone. A second deinit
            // must not throw.
            manager.deinit();
            assertEquals(255, manager.sendRequest(msg));
            assertNull(BufferPoolHolder.getPool());
            manager.deinit();
        } finally {
            // Give the app's own manager back its bridge, native layer and pool.
            if (shared != null) {
                RpcBridge.getInstance().setDispatcher(shared);
                new YYSdk(shared).init(null, null);
            }
            BufferPoolHolder.initPool();
        }
    }
}
