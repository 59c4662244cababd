/*
 * Tests the owner's seat-invite tip, which appears when a user enters an owned room. Its invite
 * button asks the server to move that user onto a free seat taken from the latest room info. Tips
 * for later entrants wait their turn and end on a timeout or an invite. No tip is shown for the
 * owner's own entry or for a user already seated.
 */
package com.duowan.makefriends.room.seat.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RoomInviteViewPluginTest {

    /**
     * Clears recorded requests before each test and leaves the room after it.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    // The owner's seat-invite tip about a user who came in invites them onto the free seat.
    @Test
    public void tipInvitesTheNewcomerOntoTheFreeSeat() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        ViewSwitcher tip = room.findViewById(R.id.invite_user_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        View shown = tip.getChildAt(0);
        // Only checks that the tip has some text, not its wording.
        assertTrue(((TextView) shown.findViewById(R.id.tv_seat_tip)).getText().length() > 0);

        shown.findViewById(R.id.bt_seat_invite).performClick();
        // The invite names user 9 and seat 2, the only free seat in the startup room info, and
        // sets the invite flag.
        JSONObject args = RoomServer.args("ownerDragUser");
        assertEquals(9L, args.getLongValue("uid"));
        assertEquals(2, args.getIntValue("seat"));
        assertTrue(args.getBooleanValue("invite"));

        RoomServer.reply("ownerDragUser", "{\"code\":0}");
        // Once code 0 is received, a tip confirms the invite and the tip view is hidden.
        RoomServer.idle();
        assertEquals("已邀请", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tip.getVisibility());
    }

    // After a tip ends (timed out or invited) each later newcomer gets one in turn; the owner's own
    // entry gets none, nor one already seated.
    @Test
    public void laterNewcomersGetTheirTipsInTurn() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        ViewSwitcher tip = room.findViewById(R.id.invite_user_tip);
        // Ten seconds of looper time lets the first tip expire without an invite.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, tip.getVisibility());

        // The owner's own entry is pushed first and must raise no tip.
        RoomServer.push("Room", "userEnter", "{\"uid\":" + ServiceLocator.get(ILogin.class).getMyUid() + "}");
        RoomServer.push("Room", "userEnter", "{\"uid\":10,\"nickname\":\"ten\"}");
        RoomServer.push("Room", "userEnter", "{\"uid\":11,\"nickname\":\"eleven\"}");
        RoomServer.push("Room", "userEnter", "{\"uid\":12,\"nickname\":\"twelve\"}");
        ServiceLocator.get(ISmallRoomLogic.class).queryRoomInfo(5L);
        // Seat 3 holds user 12, so user 12 gets no tip; seat 2 is free for the others.
        RoomServer.reply("getRoomInfo", "{\"seats\":[{\"uid\":0,\"status\":0,\"index\":2},{\"uid\":12,\"status\":0,\"index\":3}]}");
        RoomServer.idle();
        // Users 10 and 11 each get a tip in entry order. Each invite ends the current tip and
        // shows the next.
        for (long uid : new long[]{10L, 11L}) {
            assertEquals(View.VISIBLE, tip.getVisibility());
            tip.getCurrentView().findViewById(R.id.bt_seat_invite).performClick();
            assertEquals(uid, RoomServer.args("ownerDragUser").getLongValue("uid"));
            RoomServer.reply("ownerDragUser", "{\"code\":0}");
            RoomServer.idle();
        }
        // After user 11, nobody is left: the owner's entry was skipped and user 12 is seated.
        assertEquals(View.GONE, tip.getVisibility());
    }

    // With no free seat left the invite is not sent, the owner is told so, and the tip still times out.
    @Test
    public void noInviteWithoutAFreeSeat() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        ServiceLocator.get(ISmallRoomLogic.class).queryRoomInfo(5L);
        // Seat 2 is held by user 7. Seat 3 has uid 0 but status 1, and the no-free-seat tip below
        // shows such a seat does not count as free.
        RoomServer.reply("getRoomInfo", "{\"seats\":[{\"uid\":7,\"status\":0,\"index\":2},{\"uid\":0,\"status\":1,\"index\":3}]}");
        ViewSwitcher tip = room.findViewById(R.id.invite_user_tip);
        tip.getChildAt(0).findViewById(R.id.bt_seat_invite).performClick();
        RoomServer.idle();
        assertNull(RoomServer.latest("ownerDragUser"));
        assertEquals("没有空余座位", ShadowToast.getTextOfLatestToast());
        // The tip still ends when its time is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, tip.getVisibility());
    }
}
