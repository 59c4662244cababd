/*
 * Drives the room auction dialog of an owned room from the tool menu. It answers the dialog's
 * config and info requests, then checks the startAuction arguments, the price saved for next time,
 * and how the dialog looks once an auction runs.
 */
package com.duowan.makefriends.room.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomAuctionDialogTest {

    /**
     * Clears recorded requests before each test and leaves the room after it.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    // The owner opens the auction from the room's tool menu; an auction starts at the price and
    // duration chosen, which closes the menu, and the price is offered next time; without a price
    // it is refused with a tip; reopened, it shows the running auction.
    @Test
    public void auctionStartsAtChosenPriceAndDurationAndRefusesNoPrice() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        room.findViewById(R.id.room_tool_button).performClick();
        room.findViewById(R.id.room_tool_auction).performClick();
        RoomServer.idle();
        // The duration choices come from timeSets; 600 seconds is the one min_10 picks later.
        RoomServer.reply("queryAuctionConfig", "{\"timeSets\":[180,600]}");
        RoomAuctionDialog dialog = (RoomAuctionDialog) room.getSupportFragmentManager().findFragmentByTag("RoomAuctionDialog");
        View view = dialog.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.start).getVisibility());

        EditText price = view.findViewById(R.id.input_price);
        // An empty price is refused locally. A tip appears and no startAuction request is sent.
        price.setText("");
        view.findViewById(R.id.start).performClick();
        RoomServer.idle();
        assertEquals("请输入大于等于0的价格", ShadowToast.getTextOfLatestToast());
        assertNull(RoomServer.latest("startAuction"));

        // Keeps the current queryAuctionInfo call object, so the reopen below can be shown to send
        // a new one.
        Object asked = RoomServer.latest("queryAuctionInfo");
        price.setText("100");
        view.findViewById(R.id.min_10).performClick();
        view.findViewById(R.id.start).performClick();
        // min_10 maps to 600 seconds, ten minutes, taken from the timeSets reply.
        assertEquals(600L, RoomServer.args("startAuction").getLongValue("duration"));
        assertEquals(100L, RoomServer.args("startAuction").getLongValue("price"));
        RoomServer.reply("startAuction", "{\"code\":0}");
        RoomServer.idle();
        // The accepted start saves the price 100 under auctionPrice in XhRoomPref. The reopened
        // dialog fills its price field from this.
        assertEquals(100L, room.getSharedPreferences("XhRoomPref", Context.MODE_PRIVATE).getLong("auctionPrice", 0L));
        assertFalse(dialog.isAdded());
        // Starting also closes the room's tool menu, not just the dialog.
        assertEquals(View.GONE, room.findViewById(R.id.room_tool_menu).getVisibility());

        room.findViewById(R.id.room_tool_button).performClick();
        // Opening the tool menu sends a fresh queryAuctionInfo; assertNotSame proves it is a
        // different recorded call.
        assertNotSame(asked, RoomServer.latest("queryAuctionInfo"));
        // The answer describes a running auction, id 7 in state 1. The reopened dialog then hides
        // its start button.
        RoomServer.reply("queryAuctionInfo", "{\"auctionInfo\":{\"auctionId\":7,\"state\":1}}");
        room.findViewById(R.id.room_tool_auction).performClick();
        RoomServer.idle();
        dialog = (RoomAuctionDialog) room.getSupportFragmentManager().findFragmentByTag("RoomAuctionDialog");
        // "100" comes from the saved preference, since no price was typed this time.
        assertEquals("100", ((EditText) dialog.getView().findViewById(R.id.input_price)).getText().toString());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.start).getVisibility());
    }
}
