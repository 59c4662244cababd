/*
 * Robolectric tests of the couple-room view models and the couple-room provider, driven through
 * the Hydra stub. Server pushes are delivered under a ServiceId of "CoupleRoom" plus a function
 * name. Outgoing calls are read back from recorded lists that hold the kind at index 0, the
 * RPCParam at 1 and the success callback at 2. After every push or answer the main looper is idled
 * so that values posted to LiveData can be read. View models are fetched through ViewModelHelper
 * with a new owner object each time.
 */
package com.duowan.makefriends.coupleroom.viewmodel;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;
import com.duowan.makefriends.common.provider.relationship.IRelationship;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.core.base.data.finger.TouchPoint;
import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class CoupleRoomViewModelsTest {

    /**
     * Wraps JSON text as a message body tagged "json", with the other string fields empty and an
     * empty header map.
     */
    private static Message msg(String json) {
        return new Message("", new Message.Body(json.getBytes(), "json"), "", new java.util.HashMap<>());
    }

    /** Hands in a push of the CoupleRoom server, as the server would send it. */
    private static void push(String func, String json) {
        // The push is matched by service name and function name.
        Hydra.hydra().deliver(new ServiceId("CoupleRoom", func), msg(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the success callback the caller registered. A call can be answered more than once, as
     * the leave test does with a failing answer and then a succeeding one.
     */
    private static void answer(List<Object> call, String json) {
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1, null, msg(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 2 s) for the finger-kiss thread to send a batch, and returns its points. */
    private static String awaitFingerMove(int count) throws InterruptedException {
        // Tries up to 200 times, 10 ms apart. Each time it counts every recorded rpc named
        // fingerMove and keeps the proto data of the last one as text. Returns that text once the
        // count reaches the goal, or null on timeout.
        for (int i = 0; i < 200; i++) {
            int n = 0;
            String last = null;
            for (List<Object> c : Hydra.hydra().sent) {
                if ("rpc".equals(c.get(0)) && "fingerMove".equals(((RPCParam) c.get(1)).funcName)) {
                    n++;
                    last = new String(((RPCParam) c.get(1)).protoData);
                }
            }
            if (n >= count) return last;
            Thread.sleep(10);
        }
        return null;
    }

    // Couple room: the room pushed by the server is left once the server accepts; a partner leaving is shown.
    @Test
    public void coupleRoomLeaveAndPartnerLeave() {
        CoupleRoomActivityViewModel vm = ViewModelHelper.getViewModel(new Object(), CoupleRoomActivityViewModel.class);
        // The id is -1 until a roomInfo push arrives; here the push sets it to the pushed roomId
        // 7.
        assertEquals(-1L, vm.getCoupleRoomId());
        push("roomInfo", "{\"roomId\":7,\"sid\":70,\"ssid\":71}");
        assertEquals(7L, vm.getCoupleRoomId());

        vm.leaveRoom();
        // RoomServer.latest returns the most recent recorded call for the function name; it is
        // answered twice below.
        List<Object> call = RoomServer.latest("leaveRoom");
        // A non-zero code leaves both the leave LiveData and the room id unchanged.
        answer(call, "{\"code\":1}");
        assertNull(vm.getUserLeaveLiveData().getValue());
        assertEquals(7L, vm.getCoupleRoomId());
        // Code 0 sets the leave flag and resets the room id to -1.
        answer(call, "{\"code\":0}");
        assertEquals(Boolean.TRUE, vm.getUserLeaveLiveData().getValue());
        assertEquals(-1L, vm.getCoupleRoomId());

        // checkCoupleLeave by itself sets nothing; only the later coupleLeave push sets the
        // LiveData.
        vm.checkCoupleLeave();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(vm.getCoupleLeaveLiveData().getValue());
        push("coupleLeave", "{}");
        assertEquals(Boolean.TRUE, vm.getCoupleLeaveLiveData().getValue());
    }

    // Finger kiss: own track goes out in batches; the partner's moves and the kiss end of the current kiss only.
    @Test
    public void fingerKissSendsTrackAndTakesPartnerPushes() throws InterruptedException {
        FingerKissViewModel vm = ViewModelHelper.getViewModel(new Object(), FingerKissViewModel.class);
        // Starting kiss 5 makes every batch sent afterwards carry kissId 5.
        push("fingerKissStart", "{\"kissId\":5}");

        // resetWithPoint sends its point as a batch on its own.
        vm.resetWithPoint(1f, 2f);
        assertEquals("{\"kissId\":5,\"points\":[[1.0,2.0]]}", awaitFingerMove(1));
        vm.addTouchPoint(3f, 4f);
        // The second batch holds the added point followed by a [-1.0,-1.0] pair.
        assertEquals("{\"kissId\":5,\"points\":[[3.0,4.0],[-1.0,-1.0]]}", awaitFingerMove(2));

        // A push for another kiss id (9) is ignored, so the points LiveData stays null.
        push("fingerMove", "{\"kissId\":9,\"points\":[[8,8]]}");
        assertNull(vm.getPointsLiveData().getValue());
        push("fingerMove", "{\"kissId\":5,\"points\":[[8,9]]}");
        assertEquals(new TouchPoint(8f, 9f), vm.getPointsLiveData().getValue().get(0));

        // endType 1 for the current kiss gives false. After kiss 6 starts, endType 2 gives true.
        push("fingerKissEnd", "{\"kissId\":5,\"endType\":1}");
        assertEquals(Boolean.FALSE, vm.getKissEndLiveData().getValue());
        push("fingerKissStart", "{\"kissId\":6}");
        push("fingerKissEnd", "{\"kissId\":6,\"endType\":2}");
        assertEquals(Boolean.TRUE, vm.getKissEndLiveData().getValue());
    }

    // Follow after game: only an accepted follow of the game partner is shown.
    @Test
    public void followAfterGameShowsOnlyPartnerFollow() {
        // Uid 42 is the partner whose follow this view model watches.
        Heart8mResultViewModel vm = ViewModelHelper.getViewModel(new Object(), Heart8mResultViewModel.class);
        vm.setTargetUid(42L);
        IRelationship relation = ServiceLocator.get(IRelationship.class);

        // A successful follow of another uid (43) leaves the LiveData null.
        relation.followSomeone(43L);
        answer(RoomServer.latest("follow"), "{\"code\":0}");
        assertNull(vm.getFollowLiveData().getValue());
        relation.followSomeone(42L);
        // Following the partner with a non-zero code also leaves it null; only code 0 for uid 42
        // sets it.
        answer(RoomServer.latest("follow"), "{\"code\":5}");
        assertNull(vm.getFollowLiveData().getValue());
        relation.followSomeone(42L);
        answer(RoomServer.latest("follow"), "{\"code\":0}");
        assertTrue(vm.getFollowLiveData().getValue());
        // An uid that was never followed is reported as not followed.
        assertFalse(relation.hasFollow(41L));
    }

    // The couple room the server put the user in is seen from outside it; the entrance request goes to the CoupleRoom server.
    @Test
    public void providerAnswersFromTheRoomAndAsksTheServer() {
        // The provider reads the room pushed by the server, so before any roomInfo push it reports
        // not in a room.
        ICoupleRoomProvider provider = ServiceLocator.get(ICoupleRoomProvider.class);
        assertFalse(provider.inCoupleRoom());
        push("roomInfo", "{\"roomId\":8,\"sid\":80,\"ssid\":81}");
        assertTrue(provider.inCoupleRoom());

        provider.sendGetEntranceInfoReq();
        // The entrance request is sent as an rpc whose serverName is CoupleRoom.
        assertEquals("CoupleRoom", ((RPCParam) RoomServer.latest("getEntranceInfo").get(1)).serverName);
    }
}
