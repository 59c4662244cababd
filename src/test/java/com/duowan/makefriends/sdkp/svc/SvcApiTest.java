/*
 * Drives the svc layer from the RPC side. Hydra delivers login and connection states and records
 * each outgoing call in its sent list as a method name followed by its arguments. The results are
 * read back through SvcApi and the ISvc live data. Setup starts the svc and common services and
 * registers a ready receiver, and teardown removes that receiver. Effects posted to the SDK
 * handler thread or the main looper are drained before they are asserted.
 */
package com.duowan.makefriends.sdkp.svc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.SvcCallbacks;
import com.duowan.makefriends.sdkp.thread.YYSdkHandlerThread;
import com.hydra.Hydra;
import com.irpcservice.DigitGroup;
import com.irpcservice.IRPCService;
import com.irpcservice.RPCParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import core.svcsdk.api.ISVCSDKMgr;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class SvcApiTest {

    private final AtomicInteger readies = new AtomicInteger();
    /**
     * This method reference is registered with the service locator, so each SvcReady announcement
     * adds one to readies.
     */
    private final SvcCallbacks.SvcReady readyReceiver = readies::incrementAndGet;

    @Before
    public void startSvc() {
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.register(readyReceiver);
    }

    @After
    public void stop() {
        // Unregistering stops this receiver from counting announcements raised in later tests,
        // each of which registers its own.
        ServiceLocator.unregister(readyReceiver);
    }

    private static void drainSdkThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The marker is queued behind any data dispatch already posted to the SDK thread. Once it
        // runs, a push made earlier would already have reached its callbacks.
        YYSdkHandlerThread.INSTANCE.handler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Boolean connected() {
        // The connection value may be set through the main looper, so the looper is idled before
        // getValue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ServiceLocator.get(ISvc.class).getLiveDataSvcConnect().getValue();
    }

    @Test
    public void connectionStateAndPushedDataReachTheApp() throws Exception {
        // A LOGED_IN state should flip the connection live data to true and make isSvcReady report
        // ready.
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        assertEquals(Boolean.TRUE, connected());
        assertTrue(SvcApi.INSTANCE.isSvcReady());

        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Function2<Integer, byte[], Unit> receiver = (appId, data) -> {
            got.add(appId + ":" + new String(data));
            return Unit.INSTANCE;
        };
        SvcApi.INSTANCE.addDataCallback(receiver);
        // A push for app id 7 carrying the bytes of hello should arrive as "7:hello". Delivery is
        // asynchronous, so poll waits up to five seconds.
        ISVCSDKMgr.instance().svc().push(7, "hello".getBytes());
        assertEquals("7:hello", got.poll(5, TimeUnit.SECONDS));

        SvcApi.INSTANCE.removeDataCallback(receiver);
        ISVCSDKMgr.instance().svc().push(7, "again".getBytes());
        // Draining lets any pending delivery finish first, so the empty, non-waiting poll shows
        // that the removed receiver got nothing.
        drainSdkThread();
        assertNull(got.poll());

        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        assertEquals(Boolean.FALSE, connected());
    }

    @Test
    public void readyIsAnnouncedOnlyToASignedInUser() {
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        // With no uid set, a LOGED_IN state announces nothing.
        assertEquals(0, readies.get());

        ServiceLocator.get(ILogin.class).setMyUid(31L);
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        // After setMyUid(31), the same state announces ready exactly once.
        assertEquals(1, readies.get());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendsAndGroupsNeedASignedInUser() {
        List<List<Object>> sent = Hydra.hydra().sent;
        int sentBefore = sent.size();
        // Without a signed-in user, both send paths return -1 and add nothing to sent.
        assertEquals(-1, SvcApi.INSTANCE.send(1, 0, 0, new byte[]{1}));
        assertEquals(-1, SvcApi.INSTANCE.sendRpc(1, 0, 0, new byte[]{1}, "uri"));
        assertEquals(sentBefore, sent.size());

        // Through the svc SDK, a send to an app id is a call of its svc service over the RPC service.
        ServiceLocator.get(ILogin.class).setMyUid(32L);
        assertEquals(0, SvcApi.INSTANCE.send(1, 0, 0, new byte[]{9}));
        SvcApi.INSTANCE.sendRpc(1, 0, 0, new byte[]{8}, "biz/uri");
        // The last two entries are the plain send followed by the RPC send, and each one's
        // argument at index 1 is its RPCParam.
        RPCParam plain = (RPCParam) sent.get(sent.size() - 2).get(1);
        RPCParam rpc = (RPCParam) sent.get(sent.size() - 1).get(1);
        assertEquals("svcapp_1", plain.serverName);
        // A plain send uses the bare prefix as its function name, while sendRpc appends its uri,
        // giving yyuri_biz/uri.
        assertEquals("yyuri_", plain.funcName);
        assertArrayEquals(new byte[]{9}, plain.protoData);
        assertEquals("yyuri_biz/uri", rpc.funcName);

        // A room group subscribes every svc app but the gift app, under the group type; leaving drops them all.
        SvcApi.INSTANCE.joinGroup(2L, 900L);
        assertEquals("subscribeDigitGroups", sent.get(sent.size() - 1).get(0));
        List<DigitGroup> joined = (List<DigitGroup>) sent.get(sent.size() - 1).get(1);
        assertEquals(1, joined.size());
        // The type holds the group type in its high 32 bits plus the app id. For group type 2 and
        // app 1 that is 2<<32 plus 1, which is 8589934593.
        assertEquals((2L << 32) + 1, joined.get(0).getType());
        assertEquals(900L, joined.get(0).getId());
        ServiceLocator.get(ISvc.class).leaveGroup(2L, 900L);
        assertEquals("unsubscribeDigitGroups", sent.get(sent.size() - 1).get(0));
        // Two groups are unsubscribed against the one subscribed, so the leave also covers the app
        // that the join skipped.
        assertEquals(2, ((List<DigitGroup>) sent.get(sent.size() - 1).get(1)).size());
    }
}
