/*
 * Checks the owner area at the top of a room screen under Robolectric. enterRoomOfSeven opens room
 * 5/6 and answers getRoomInfo with owner uid 7 and eight seats. It then checks that the screen
 * asked queryUserInfo for that uid, and answers it. Tests then tap the follow button and the
 * portrait, or feed follow, level-detail and enter/leave answers through RoomServer.reply and
 * push. After each step they idle so the screen can react. The After method closes the room each
 * test leaves open.
 */
package com.duowan.makefriends.room.toparea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RoomOwnerInfoTest {
    /**
     * Eight seat entries with indices 1 to 8, used in every getRoomInfo answer here.
     */
    private static final String EIGHT_SEATS = "[{\"index\":1},{\"index\":2},{\"index\":3},{\"index\":4},"
            + "{\"index\":5},{\"index\":6},{\"index\":7},{\"index\":8}]";

    @After
    public void leaveRoom() {
        RoomServer.closeRoom();
    }

    /** The room screen of a room with eight seats owned by user 7 ("abcdefghijklmn", portrait at portrait). */
    private static RoomChatActivity enterRoomOfSeven(String portrait) {
        RoomChatActivity room = RoomServer.start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 5L).putExtra("ssid", 6L), 5L, 6L);
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":7},\"seats\":" + EIGHT_SEATS + "}");
        RoomServer.idle();
        // The profile must be asked for the owner named in the room info before the answer is fed
        // in, or the reply below would go to a call never made.
        assertEquals(7L, RoomServer.args("queryUserInfo").getLongValue("uid"));
        RoomServer.reply("queryUserInfo", "{\"uid\":7,\"nickname\":\"abcdefghijklmn\",\"portrait\":\"" + portrait + "\"}");
        RoomServer.idle();
        return room;
    }

    // Owner area: the owner's name and portrait from the room info and profile the servers answer;
    // tapping follow follows the owner, tapping the portrait opens the owner's card
    @Test
    public void ownerAreaShowsTheOwnerAndFollowsOnTap() throws Exception {
        // A real 4×4 PNG written to the cache dir gives the image loader a file URI it can decode
        // into a bitmap.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "owner.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoomChatActivity room = enterRoomOfSeven(image.toURI().toString());
        View seat = room.findViewById(R.id.seat_normal);
        // The 14-letter nickname is expected cut to its first 12 letters followed by an ellipsis.
        assertEquals("abcdefghijkl…", ((TextView) seat.findViewById(R.id.tv_owner_name)).getText().toString());
        ImageView avatar = seat.findViewById(R.id.iv_owner_avatar);
        // The portrait loads off the main thread. This polls up to 100 times with a 20 ms sleep,
        // about 2 s, idling the looper each round so the posted result is applied. The assertion
        // after it fails if no bitmap arrived.
        for (int i = 0; i < 100 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

        TextView follow = seat.findViewById(R.id.tv_owner_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The button is expected to hide on the tap itself, before any follow answer, and the
        // follow request must name uid 7.
        follow.performClick();
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals(7L, RoomServer.args("follow").getLongValue("uid"));

        avatar.performClick();
        // The card dialog is added by a fragment transaction, so pending ones are run before
        // looking it up by tag.
        room.getFragmentManager().executePendingTransactions();
        android.app.Fragment card = room.getFragmentManager().findFragmentByTag("RoomPersonCardDialog");
        assertNotNull(card);
        assertEquals(7L, card.getArguments().getLong("uid"));
    }

    // a refused follow brings the button back; privilege 4 colours the name; the owner leaving
    // empties the seat and coming back fills it again
    @Test
    public void followRefusedPrivilegeAndOwnerAway() {
        // An empty portrait string, since this test checks only the follow button, name colour and
        // visibility.
        RoomChatActivity room = enterRoomOfSeven("");
        View seat = room.findViewById(R.id.seat_normal);
        TextView follow = seat.findViewById(R.id.tv_owner_follow);
        follow.performClick();
        // A follow answer with code 1 is a refusal and must bring the button back.
        RoomServer.reply("follow", "{\"code\":1}");
        RoomServer.idle();
        assertEquals(View.VISIBLE, follow.getVisibility());

        // A privilege with typeId 4 in the owner's level detail is expected to colour the name
        // #ffaa00.
        RoomServer.reply("queryUserLevelDetail", "{\"level\":3,\"privilegeIds\":[{\"typeId\":4}]}");
        RoomServer.idle();
        assertEquals(Color.parseColor("#ffaa00"), ((TextView) seat.findViewById(R.id.tv_owner_name)).getCurrentTextColor());

        View avatar = seat.findViewById(R.id.iv_owner_avatar);
        RoomServer.push("Room", "userLeave", "{\"uid\":7}");
        RoomServer.idle();
        // INVISIBLE rather than GONE, so the seat keeps its layout space while empty.
        assertEquals(View.INVISIBLE, avatar.getVisibility());
        RoomServer.push("Room", "userEnter", "{\"uid\":7,\"nickname\":\"abcdefghijklmn\"}");
        RoomServer.idle();
        assertEquals(View.VISIBLE, avatar.getVisibility());
    }

    // the signed-in user's own room offers no follow button
    @Test
    public void ownRoomOffersNoFollow() {
        RoomChatActivity room = RoomServer.start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 5L).putExtra("ssid", 6L), 5L, 6L);
        // The room's owner uid is the signed-in user's own uid, so there is nobody else to follow.
        long me = ServiceLocator.get(ILogin.class).getMyUid();
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":" + me + "},\"seats\":" + EIGHT_SEATS + "}");
        RoomServer.idle();
        assertEquals(View.GONE, room.findViewById(R.id.tv_owner_follow).getVisibility());
    }
}
