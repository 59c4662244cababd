/*
 * Tests RoomModel's room requests directly at the RPC layer, with no screen involved. Each test
 * calls a RoomModel method and finds the call it recorded in Hydra's sent list. Each recorded call
 * is [kind, RPCParam, success callback, failure callback]. The test then fires the success or
 * failure callback by hand and checks the order of what the RoomCallback heard. Answers can be
 * heard on another thread, so tests block on Heard's latch rather than idling the looper.
 */
package com.duowan.makefriends.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.duowan.makefriends.common.provider.xunhuanroom.data.RoomActionStatus;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.FlowerResult;

@RunWith(RobolectricTestRunner.class)
public class RoomModelTest {

    /** Records what it hears; done counts down on onSuccess or onFailure. */
    private static final class Heard implements RoomCallback {
        /**
         * A copy-on-write list, so events added on a callback thread are seen by the test thread.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();
        /**
         * The count is one, so the first onSuccess or onFailure releases await(). onResult alone
         * never does, so a result must be followed by a verdict.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess() {
            events.add("success");
            done.countDown();
        }

        @Override
        public void onFailure() {
            events.add("failure");
            done.countDown();
        }

        @Override
        public void onResult(Object result) {
            events.add(result);
        }

        List<Object> await() throws InterruptedException {
            // Fails the test after 5 seconds with no verdict instead of hanging.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return events;
        }
    }

    /** The latest Room request for func: [name, param, success, failed]. */
    private static List<Object> request(String func) {
        List<List<Object>> sent = Hydra.hydra().sent;
        // Scanning from the end returns the latest call when one function was sent several times,
        // as updateRoomAction is three times in one test.
        for (int i = sent.size() - 1; i >= 0; i--) {
            List<Object> call = sent.get(i);
            if (call.get(0).equals("rpc") && ((RPCParam) call.get(1)).funcName.equals(func)) {
                return call;
            }
        }
        // Unlike RoomServer.latest, a missing request fails here instead of returning null.
        throw new AssertionError("no request " + func);
    }

    /**
     * Wraps json as a UTF-8 body typed "json" and fires the success callback at index 2. The call
     * id and service id are fixed values no test reads back.
     */
    private static void reply(List<Object> call, String json) {
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1L, new ServiceId("Room", ""),
                new Message("", new Message.Body(json.getBytes(StandardCharsets.UTF_8), "json"), "t", new HashMap<>()));
    }

    /**
     * Fires the failure callback at index 3 with code 3 "timeout" and no message.
     */
    private static void fail(List<Object> call) {
        ((IRPCService.IRPCFailed) call.get(3)).onCallback(1L, new ServiceId("Room", ""), new Code(3, "timeout"), null);
    }

    // A flower's answer and a room operation's answer reach the caller's callback
    @Test
    public void roomRequestsAnswerTheirCallbacks() throws InterruptedException {
        RoomModel model = RoomModel.instance();
        Heard sent = new Heard();
        model.sendFlower(3, 99L, sent);
        List<Object> call = request("sendFlower");
        // The flower request carries the target uid 99 as a JSON field in protoData; the count 3
        // is sent too but not checked here.
        assertEquals(99, JSON.parseObject(new String(((RPCParam) call.get(1)).protoData)).getIntValue("uid"));
        // Code 0 is an accepted flower, so only "success" is heard, with no result before it.
        reply(call, "{\"code\":0}");
        assertEquals(List.of("success"), sent.await());

        Heard kicked = new Heard();
        model.roomOperation("kickOut", new HashMap<>(), kicked);
        reply(request("kickOut"), "{\"code\":0,\"data\":5,\"msg\":\"ok\"}");
        List<Object> events = kicked.await();
        // Data 5 and msg "ok" reach onResult as one Object[]{5, "ok"}, before onSuccess.
        assertArrayEquals(new Object[]{5, "ok"}, (Object[]) events.get(0));
        assertEquals("success", events.get(1));
    }

    // Refused or unanswered requests fail; a flower refusal hands its result first
    @Test
    public void refusedOrFailedRequestsReportFailure() throws InterruptedException {
        RoomModel model = RoomModel.instance();
        Heard refused = new Heard();
        model.sendFlower(1, 7L, refused);
        // A refusal with code 12 first hands a FlowerResult carrying 12 to onResult, then calls
        // onFailure.
        reply(request("sendFlower"), "{\"code\":12}");
        List<Object> events = refused.await();
        assertEquals(12, (int) ((FlowerResult) events.get(0)).getCode());
        assertEquals("failure", events.get(1));

        Heard lost = new Heard();
        model.roomOperation("dragUserOutSeat", new HashMap<>(), lost);
        // A transport failure gives only "failure", with no result.
        fail(request("dragUserOutSeat"));
        assertEquals(List.of("failure"), lost.await());

        Heard garbled = new Heard();
        model.roomOperation("kickOut", new HashMap<>(), garbled);
        // A body that is not JSON is also reported as a failure, with no result.
        reply(request("kickOut"), "not json");
        assertEquals(List.of("failure"), garbled.await());
    }

    // Only an accepted change the user made is announced to the room
    @Test
    public void onlyAcceptedUserChangesAreAnnounced() throws InterruptedException {
        RoomModel model = RoomModel.instance();
        // Remembers the list size now, so announced() counts only this test's sendChangeActionMsg
        // calls.
        int before = Hydra.hydra().sent.size();
        // Three cases follow. In the first, the user did not make the change (false) and it is
        // accepted. In the second, the user made it and it is refused with code 4. In the third,
        // the user made it, action 3, and it is accepted. Only the third may be announced.
        model.updateRoomAction(new RoomActionStatus(2, true), false);
        reply(request("updateRoomAction"), "{\"code\":0}");
        model.updateRoomAction(new RoomActionStatus(2, true), true);
        reply(request("updateRoomAction"), "{\"code\":4}");
        model.updateRoomAction(new RoomActionStatus(3, false), true);
        reply(request("updateRoomAction"), "{\"code\":0}");
        // The announcement can be sent after reply returns. This polls up to 50 × 20 ms, one
        // second, for the first one, then the test requires exactly one.
        for (int i = 0; i < 50 && announced(before) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, announced(before));
        // The announced action is 3, the third change, confirming it was not one of the two
        // unannounced ones.
        assertEquals(3, JSON.parseObject(new String(((RPCParam) request("sendChangeActionMsg").get(1)).protoData)).getIntValue("action"));
    }

    private static int announced(int since) {
        // Copies the list first, so a call recorded during the loop cannot disturb iteration over
        // the slice.
        List<List<Object>> sent = new java.util.ArrayList<>(Hydra.hydra().sent);
        int n = 0;
        for (List<Object> call : sent.subList(since, sent.size())) {
            if (call.get(0).equals("rpc") && ((RPCParam) call.get(1)).funcName.equals("sendChangeActionMsg")) {
                n++;
            }
        }
        return n;
    }
}
