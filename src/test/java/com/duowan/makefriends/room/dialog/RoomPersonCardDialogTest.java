/*
 * Tests the user card dialog of an owned room, opened from the seat-invite tip or from the owner's
 * avatar. The card fills itself from the replies to its own queries. Its action buttons raise a
 * confirm dialog, and confirming becomes a Room request that the tests read back from RoomServer.
 * Kick and off-mic also depend on a further lookup: the niello privilege for kick, and the seat in
 * the room info for off-mic.
 */
package com.duowan.makefriends.room.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import org.robolectric.shadows.ShadowDialog;


import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RoomPersonCardDialogTest {

    /**
     * Clears recorded requests before each test and leaves the room after it.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    private static void idle() {
        RoomServer.idle();
    }

    private static RoomChatActivity roomWithNewcomer() {
        return RoomServer.startOwnedRoomWithNewcomer();
    }

    /**
     * The tip is raised by user 9's entry in startOwnedRoomWithNewcomer. The card opens from the
     * head image in its first child.
     */
    private static RoomPersonCardDialog openCardFromTip(RoomChatActivity room) {
        ViewSwitcher tip = room.findViewById(R.id.invite_user_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.getChildAt(0).findViewById(R.id.iv_seat_head).performClick();
        idle();
        return (RoomPersonCardDialog) room.getSupportFragmentManager().findFragmentByTag("RoomPersonCardDialog");
    }

    // The user card, opened from the seat-invite tip, shows no bare tag ids, kicks the user out and sends a flower.
    @Test
    public void cardKicksOutAndSendsFlowerThroughTheRoomServer() {
        RoomPersonCardDialog card = openCardFromTip(roomWithNewcomer());
        // The card is for user 9, the newcomer the tip was about.
        assertEquals(9L, card.getUid());
        RoomServer.reply("queryUserInfo", "{\"uid\":9,\"nickname\":\"nine\",\"sex\":\"EMale\"}");
        RoomServer.reply("canShowSweetKiss", "{\"isShow\":false}");
        // User 9's only system tag is a bare tagId 3 with no name. The card hides the tag row
        // rather than show the id.
        RoomServer.reply("fetchUserSystemTagMap", "{\"9\":[{\"tagId\":3}]}");
        idle();
        assertEquals(View.GONE, card.getView().findViewById(R.id.card_tags).getVisibility());
        assertEquals("nine", card.getNicknameView().getText().toString());
        assertEquals("送花", card.getFlowerText().getText().toString());

        CardActionView actions = card.getActionView();
        // The owner viewing a visitor gets four actions. Child 0 kicks, and the off-mic test uses
        // child 2.
        assertEquals(4, actions.getChildCount());
        actions.getChildAt(0).performClick();
        // Confirms the latest dialog. The kick then waits on queryNielloInfo before sending
        // anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        // Level 1 with no enabled privilege lets the kick go out for uid 9.
        RoomServer.reply("queryNielloInfo", "{\"level\":1}");
        assertEquals(9L, RoomServer.args("kickOut").getLongValue("uid"));

        card.getFlowerView().performClick();
        assertEquals(9L, RoomServer.args("sendFlower").getLongValue("uid"));
        // One tap on the flower sends one flower to user 9.
        assertEquals(1, RoomServer.args("sendFlower").getIntValue("count"));
    }

    // The owner's own card, opened from the owner area, offers only the profile.
    @Test
    public void ownersOwnCardOffersOnlyTheProfile() {
        RoomChatActivity room = roomWithNewcomer();
        room.findViewById(R.id.iv_owner_avatar).performClick();
        idle();
        RoomPersonCardDialog card = (RoomPersonCardDialog) room.getSupportFragmentManager().findFragmentByTag("RoomPersonCardDialog");
        // On the owner's own card, the only action left is the profile.
        assertEquals(1, card.getActionView().getChildCount());
        assertEquals("资料", ((TextView) card.getActionView().getChildAt(0)).getText().toString());
    }

    // A user whose niello privilege is on is not kicked out: a tip is shown instead.
    @Test
    public void privilegedUserIsNotKickedOut() {
        RoomPersonCardDialog card = openCardFromTip(roomWithNewcomer());
        card.getActionView().getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        // An enabled privilege stops the kick; no kickOut request is recorded.
        RoomServer.reply("queryNielloInfo", "{\"privilegeInfo\":{\"privilege\":{\"isEnabled\":true}}}");
        assertNull(RoomServer.latest("kickOut"));
    }

    // Off-mic drags only a seated user off the seat the room info gives for them.
    @Test
    public void offMicDragsASeatedUserOffTheirSeat() {
        RoomPersonCardDialog card = openCardFromTip(roomWithNewcomer());
        TextView offMic = (TextView) card.getActionView().getChildAt(2);
        assertEquals("抱下麦", offMic.getText().toString());
        offMic.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        idle();
        // In the startup room info, seat 2 is the only seat and it is empty. User 9 has no seat,
        // so no drag is sent.
        assertNull(RoomServer.latest("dragUserOutSeat"));

        long me = ServiceLocator.get(ILogin.class).getMyUid();
        // The room info is queried again with user 9 on seat 4. The drag then names seat 4, taken
        // from this info.
        ServiceLocator.get(ISmallRoomLogic.class).queryRoomInfo(5L);
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":" + me + "},\"seats\":[{\"uid\":9,\"status\":0,\"index\":4}]}");
        offMic.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        idle();
        assertEquals(4, RoomServer.args("dragUserOutSeat").getIntValue("seat"));
    }
}
