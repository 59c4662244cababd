/*
 * Checks IntimateApiImpl's request for the signed-in user's intimate list and how it treats each
 * kind of answer. Each request is recorded in Hydra.hydra().sent, and lastRpc finds it so the test
 * can decode its protobuf payload. The test then answers by calling the stored success or failure
 * callback with a built XhIntimateProto. The list from getMyIntimates is read after each round to
 * see whether the answer replaced it.
 */
package com.duowan.makefriends.intimate.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.protocol.nano.XhIntimate;
import com.duowan.makefriends.common.provider.intimate.IIntimateApi;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.provider.IntimateApiImpl;
import com.google.protobuf.nano.MessageNano;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XhIntimateProtoTest {

    /**
     * Scans from the newest recorded call backward, so it returns the rpc just sent even when
     * calls of other kinds follow it.
     */
    private static List<Object> lastRpc() {
        List<List<Object>> sent = Hydra.hydra().sent;
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("rpc".equals(sent.get(i).get(0))) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no rpc sent");
    }

    // My intimate list, asked at sign-in, comes back converted on the executor; a failed request leaves it.
    @Test
    public void intimateListIsConvertedOffTheCallingThreadAndAFailureKeepsTheOldOne() throws Exception {
        // The uid set here must appear in the request body, as checked below.
        ServiceLocator.get(ILogin.class).setMyUid(5L);
        IntimateApiImpl api = (IntimateApiImpl) ServiceLocator.get(IIntimateApi.class);
        // One-element arrays give the lambda somewhere to write, since locals it captures must be
        // effectively final.
        Thread[] answeredOn = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        // The callback is a Kotlin function type, so the Java lambda returns Unit.INSTANCE.
        api.reqMyIntiamteList(false, () -> {
            answeredOn[0] = Thread.currentThread();
            done.countDown();
            return kotlin.Unit.INSTANCE;
        });
        List<Object> call = lastRpc();
        RPCParam param = (RPCParam) call.get(1);
        assertEquals("reqIntimateList", param.funcName);
        assertEquals(5L, MessageNano.mergeFrom(new XhIntimate.XhIntimateProto(), param.protoData).getIntimateListReq().getUid());

        XhIntimate.XhIntimateProto reply = new XhIntimate.XhIntimateProto();
        // A header whose PResult has no code set; this answer is expected to be applied, unlike
        // the one with code 3 below.
        reply.getHeader().setResult(new XhIntimate.PResult());
        XhIntimate.IntimateInfo info = new XhIntimate.IntimateInfo();
        info.setUid(9L);
        info.setIntimateType(2);
        reply.setIntimateListRes(new XhIntimate.IntimateListRes());
        reply.getIntimateListRes().setIntimateInfo(new XhIntimate.IntimateInfo[]{info});
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1L, null,
                new Message("", new Message.Body(MessageNano.toByteArray(reply), "protobuf"), "", null));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The callback ran on a different thread from the one that delivered the answer.
        assertNotEquals(Thread.currentThread(), answeredOn[0]);
        // UserIntimate is compared by value: uid 9 with intimate type 2.
        assertEquals(Collections.singletonList(new UserIntimate(9L, 2)), api.getMyIntimates());

        // The server refuses, answers without a list, or the request fails: the list is not replaced.
        CountDownLatch refused = new CountDownLatch(3);
        api.reqMyIntiamteList(true, () -> {
            refused.countDown();
            return kotlin.Unit.INSTANCE;
        });
        // The same reply object is reused with result code 3 and still carries the list with uid
        // 9.
        reply.getHeader().getResult().setCode(3);
        ((IRPCService.IRPCSuccess) lastRpc().get(2)).onCallback(2L, null,
                new Message("", new Message.Body(MessageNano.toByteArray(reply), "protobuf"), "", null));
        api.reqMyIntiamteList(true, () -> {
            refused.countDown();
            return kotlin.Unit.INSTANCE;
        });
        ((IRPCService.IRPCFailed) lastRpc().get(3)).onCallback(3L, null, new Code(408, "timeout"), null);
        api.reqMyIntiamteList(true, () -> {
            refused.countDown();
            return kotlin.Unit.INSTANCE;
        });
        // A header with a result but no IntimateListRes set.
        XhIntimate.XhIntimateProto empty = new XhIntimate.XhIntimateProto();
        empty.getHeader().setResult(new XhIntimate.PResult());
        ((IRPCService.IRPCSuccess) lastRpc().get(2)).onCallback(4L, null,
                new Message("", new Message.Body(MessageNano.toByteArray(empty), "protobuf"), "", null));
        assertTrue(refused.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(new UserIntimate(9L, 2)), api.getMyIntimates());
    }
}
