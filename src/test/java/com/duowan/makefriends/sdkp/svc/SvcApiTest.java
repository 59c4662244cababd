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
import com.irpcservice.IRPCService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import core.svcsdk.api.ISVCSDKMgr;
import core.svcsdk.api.SvcRequests;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class SvcApiTest {

    private final AtomicInteger readies = new AtomicInteger();
    private final SvcCallbacks.SvcReady readyReceiver = readies::incrementAndGet;

    @Before
    public void startSvc() {
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.register(readyReceiver);
    }

    @After
    public void stop() {
        ServiceLocator.unregister(readyReceiver);
    }

    private static void drainSdkThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        YYSdkHandlerThread.INSTANCE.handler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Boolean connected() {
        shadowOf(Looper.getMainLooper()).idle();
        return ServiceLocator.get(ISvc.class).getLiveDataSvcConnect().getValue();
    }

    // C3
    @Test
    public void connectionStateAndPushedDataReachTheApp() throws Exception {
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        assertEquals(Boolean.TRUE, connected());
        assertTrue(SvcApi.INSTANCE.isSvcReady());

        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Function2<Integer, byte[], Unit> receiver = (appId, data) -> {
            got.add(appId + ":" + new String(data));
            return Unit.INSTANCE;
        };
        SvcApi.INSTANCE.addDataCallback(receiver);
        ISVCSDKMgr.instance().svc().push(7, "hello".getBytes());
        assertEquals("7:hello", got.poll(5, TimeUnit.SECONDS));

        SvcApi.INSTANCE.removeDataCallback(receiver);
        ISVCSDKMgr.instance().svc().push(7, "again".getBytes());
        drainSdkThread();
        assertNull(got.poll());

        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        assertEquals(Boolean.FALSE, connected());
    }

    @Test
    public void readyIsAnnouncedOnlyToASignedInUser() {
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        assertEquals(0, readies.get());

        ServiceLocator.get(ILogin.class).setMyUid(31L);
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        assertEquals(1, readies.get());
    }

    @Test
    public void sendsAndGroupsNeedASignedInUser() {
        com.dwsvc.outlet.ISvc svc = ISVCSDKMgr.instance().svc();
        int sentBefore = svc.sent.size();
        assertEquals(-1, SvcApi.INSTANCE.send(1, 0, 0, new byte[]{1}));
        assertEquals(-1, SvcApi.INSTANCE.sendRpc(1, 0, 0, new byte[]{1}, "uri"));
        assertEquals(sentBefore, svc.sent.size());

        ServiceLocator.get(ILogin.class).setMyUid(32L);
        assertEquals(0, SvcApi.INSTANCE.send(1, 0, 0, new byte[]{9}));
        SvcApi.INSTANCE.sendRpc(1, 0, 0, new byte[]{8}, "biz/uri");
        SvcRequests.Request rpc = svc.sent.get(svc.sent.size() - 1);
        assertArrayEquals(new byte[]{9}, svc.sent.get(svc.sent.size() - 2).msg);
        assertEquals("biz/uri", new String(rpc.businessUri));

        // A room group subscribes every svc app but the gift app; leaving drops it.
        SvcApi.INSTANCE.joinGroup(2L, 900L);
        SvcRequests.GroupAppIds group = svc.subscribed.get(svc.subscribed.size() - 1);
        assertEquals(900L, group.groupId);
        assertArrayEquals(new int[]{1}, group.mAppIds);
        ServiceLocator.get(ISvc.class).leaveGroup(2L, 900L);
        assertTrue(svc.subscribed.stream().noneMatch(g -> g.groupId == 900L));
    }
}
