/*
 * Tests the room's side chat list, which shows the god/rich messages the Room server pushes. It
 * checks their order, that pushes arriving while the screen is stopped are kept, and that a new
 * room starts empty.
 */
package com.duowan.makefriends.room.roomchat.chatsidepager;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideRoomChatGodRichHolderTest {

    /**
     * No RoomServer rule here, so recorded requests are not cleared between tests. The room is
     * still left after each test, covering the second room this test starts.
     */
    @After
    public void leaveRoom() {
        RoomServer.closeRoom();
    }


    // God/rich messages the Room server pushes are rows of the room's side chat, in order; the next room's starts empty.
    @Test
    public void pushedGodRichMessagesBecomeSideChatRows() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        RoomServer.push("Room", "godRichMsg", "{\"msg\":{\"msgText\":\"hi\"}}");
        RoomServer.push("Room", "godRichMsg", "{\"msg\":{\"msgText\":\"again\"}}");
        RoomServer.idle();
        ViewGroup list = room.findViewById(R.id.room_side_chat_rv);
        // Two pushes make two rows, in push order.
        assertEquals(2, list.getChildCount());
        assertEquals("hi", ((TextView) list.getChildAt(0).findViewById(R.id.god_rich_msg_content)).getText().toString());
        assertEquals("again", ((TextView) list.getChildAt(1).findViewById(R.id.god_rich_msg_content)).getText().toString());

        // messages pushed while the screen is stopped are all there when it comes back
        RoomServer.controller().pause().stop();
        RoomServer.push("Room", "godRichMsg", "{\"msg\":{\"msgText\":\"third\"}}");
        RoomServer.push("Room", "godRichMsg", "{\"msg\":{\"msgText\":\"fourth\"}}");
        RoomServer.idle();
        RoomServer.controller().restart().resume();
        RoomServer.idle();
        // Both messages pushed while stopped are added on return, making 4 rows.
        assertEquals(4, list.getChildCount());

        // A new room started after closing shows none of the old room's rows.
        RoomServer.closeRoom();
        room = RoomServer.startOwnedRoomWithNewcomer();
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.room_side_chat_rv)).getChildCount());
    }
}
