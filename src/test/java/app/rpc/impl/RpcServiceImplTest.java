/*
 * Checks that the RPC-backed service adapter maps connection pushes to ConnectStatus values. It
 * also checks that per-call headers are merged over the defaults given to start in the setup.
 * Replies and failures captured by the RPC stub must come back as ResponseMessage and
 * ServiceFailResult values. Each test drives the stub by hand: it reads the stub's last recorded
 * call, takes a callback out of it by index and invokes it, so the results arrive synchronously.
 * Index 0 holds the call name, 1 the RPCParam, 2 the success callback and 3 the failure callback.
 */
package app.rpc.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.rpc.model.DigitGroupInfo;
import app.core.rpc.model.ResponseMessage;
import app.core.service.ServiceLocator;
import platform.base.core.registry.ServiceRegistry;
import tv.athena.service.api.ConnectStatus;
import tv.athena.service.api.IDataCallback;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ISvcService;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.hide.IService;

@RunWith(RobolectricTestRunner.class)
public class RpcServiceImplTest {

    /**
     * Receives whatever dataCallback is given, in arrival order; the list is thread-safe, so a
     * callback delivered on another thread can still add to it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private IService service;

    private final IDataCallback dataCallback = new IDataCallback() {
        @Override
        public void onMessageSuccess(ResponseMessage response) {
            results.add(response);
        }

        @Override
        public void onMessageFail(ServiceFailResult result, Exception e) {
            results.add(result);
        }
    };

    /**
     * The common service is initialised before the ISvcService registry entry is read. The default
     * headers a=1 and b=2 passed to start are what the first test's client headers are merged
     * over.
     */
    @Before
    public void startService() {
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        service = ServiceRegistry.getService(ISvcService.class).service;
        Map<String, String> headers = new HashMap<>();
        headers.put("a", "1");
        headers.put("b", "2");
        service.start(1L, "", "", 0, headers, Collections.singletonMap("r", "2"), 0);
    }

    /**
     * Returns the stub's most recent call. It throws IndexOutOfBoundsException when nothing has
     * been sent yet, so it is only used right after a send or subscribe.
     */
    private static List<Object> lastCall() {
        List<List<Object>> sent = Hydra.hydra().sent;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void statusPushesAndRepliesComeThroughTheAdapter() {
        assertTrue(service instanceof RpcServiceImpl);
        // CONNECTING followed by LOGED_IN must give BINDED; a DISCONNECTED connection push
        // afterwards must give CLOSED.
        Hydra.hydra().deliverState(IRPCService.State.CONNECTING);
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        assertEquals(ConnectStatus.BINDED, service.getConnectStatus());
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        assertEquals(ConnectStatus.CLOSED, service.getConnectStatus());
        // No assertion follows this push, so the test only requires a server push on an id with no
        // caller to be handled without an exception.
        Hydra.hydra().deliver(new ServiceId("svr", "push"), new Message("", new Message.Body(new byte[]{4}, "pb"), "t", new HashMap<>()));

        Map<String, String> client = new HashMap<>();
        client.put("b", "3");
        // Client header b=3 collides with the default b=2. The param keeps a=1 from the defaults
        // and takes b=3 from the caller, so the caller's value wins on a clash.
        service.send("ctx", "svr", "fn", new byte[]{1}, "yyp", "trace", client, dataCallback);
        RPCParam param = (RPCParam) lastCall().get(1);
        assertEquals("1", param.headers.get("a"));
        assertEquals("3", param.headers.get("b"));
        assertEquals("trace", param.traceId);
        ((IRPCService.IRPCSuccess) lastCall().get(2)).onCallback(3L, new ServiceId("svr", "fn"),
                new Message("ctx", new Message.Body(new byte[]{7, 8}, "yyp"), "trace", null));
        // The success callback carries body bytes {7, 8}, and these reach dataCallback unchanged
        // as the first result's data.
        assertArrayEquals(new byte[]{7, 8}, ((ResponseMessage) results.get(0)).getData());

        List<String> kicks = new ArrayList<>();
        // The listener joins uid, event and message with spaces. deliverKickoff(5, null, 77L)
        // yields "77 5 ", so the uid comes from the third stub argument and a null message prints
        // as empty.
        service.setKickByService((uid, event, msg) -> kicks.add(uid + " " + event + " " + msg));
        Hydra.hydra().deliverKickoff(5, null, 77L);
        assertTrue(kicks.contains("77 5 "));
    }

    @Test
    public void failuresWithoutACodeKeepTheirDefaults() {
        service.send("ctx", "svr", "fn", new byte[]{1}, "yyp", "trace", new HashMap<>(), dataCallback);
        ((IRPCService.IRPCFailed) lastCall().get(3)).onCallback(4L, null, null, null);
        // The failure callback was fired with a null Code, so the data call's fail result keeps
        // its resultCode of -1.
        assertEquals(-1, ((ServiceFailResult) results.get(0)).resultCode);

        List<ServiceFailResult> subFails = new ArrayList<>();
        ArrayList<DigitGroupInfo> groups = new ArrayList<>();
        groups.add(new DigitGroupInfo(2L, 900L));
        // subscribeBroadcast goes out as a subscribeDigitGroups call, and that call's index 3
        // holds an ISubFailed callback.
        service.subscribeBroadcast(groups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String desc, int code) {
            }

            @Override
            public void onFail(ServiceFailResult result, Exception e) {
                subFails.add(result);
            }
        });
        assertEquals("subscribeDigitGroups", lastCall().get(0));
        ((IRPCService.ISubFailed) lastCall().get(3)).onCallback(5L, null, "tr");
        // With a null Code, a subscribe failure keeps resultCode 0, unlike the -1 a data call
        // keeps.
        assertEquals(0, subFails.get(0).resultCode);
        ((IRPCService.ISubFailed) lastCall().get(3)).onCallback(6L, new Code(17, "no"), "tr");
        // A non-null Code(17, "no") is copied into resultCode and description.
        assertEquals(17, subFails.get(1).resultCode);
        assertEquals("no", subFails.get(1).description);
    }
}
