/*
 * Robolectric tests for the room roles feature. Each test starts the room screen through
 * RoomServer and answers the screen's server requests with JSON. It then checks what the tool menu
 * and the roles screen show for the roles the reply grants.
 */
package com.duowan.makefriends.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    /**
     * RoomServer.rule() clears the recorded requests before each test, so reply() answers this
     * test's calls and not an earlier test's. It also leaves the room afterwards, so the next test
     * starts unjoined.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    // Entering a room asks for its roles: a manager of another owner's room gets the roles tool.
    @Test
    public void managerOfAnotherOwnersRoomGetsTheRolesTool() {
        RoomChatActivity room = RoomServer.start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 5L).putExtra("ssid", 6L), 5L, 6L);
        long me = ServiceLocator.get(ILogin.class).getMyUid();
        // The owner uid is me + 1, so the signed-in user is not the owner. Only the managers list
        // in the next reply can give them the roles tool.
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":" + (me + 1) + "}}");
        RoomServer.reply("queryRoomRole", "{\"managers\":[" + me + "]}");
        // Runs the main looper for 300 ms so both replies are handled before the tool menu is
        // opened.
        RoomServer.idle();
        room.findViewById(R.id.room_tool_button).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_tool_roles).getVisibility());
    }

    // The owner opens the room roles screen from the room's tool menu; it counts each role
    // against its limit (managers with the owner), and edit mode hides the add buttons.
    @Test
    public void rolesAreCountedAgainstTheirLimitsAndEditHidesAddButtons() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        room.findViewById(R.id.room_tool_button).performClick();
        room.findViewById(R.id.room_tool_roles).performClick();
        // The roles click only records an intent in Robolectric. The screen is built from that
        // next started intent and set up by hand.
        RoomManagerActivity screen = Robolectric.buildActivity(RoomManagerActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // No owner is given here, yet the manager count includes one, as the next assertions show.
        RoomServer.reply("queryRoomRole",
                "{\"managers\":[1,2],\"vips\":[3,4,5],\"namings\":[],\"maxManager\":5,\"maxVip\":3,\"maxNaming\":2}");
        shadowOf(Looper.getMainLooper()).idle();

        // Two managers plus the owner make 3. The limit maxManager 5 plus the owner makes 6, which
        // gives "3/6". VIPs are 3 of maxVip 3, and namings are 0 of 2.
        assertEquals("3/6", ((TextView) screen.findViewById(R.id.tv_manager_owner_number)).getText().toString());
        assertEquals("3/3", ((TextView) screen.findViewById(R.id.tv_vip_number)).getText().toString());
        assertEquals("0/2", ((TextView) screen.findViewById(R.id.tv_naming_number)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_add_manager).getVisibility());
        // The VIP list is full at 3/3, so its add button is gone. Managers at 3/6 still have room,
        // so theirs is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_vip).getVisibility());
        // The adapter lists only the two managers; the owner is counted in the number but not
        // listed.
        assertEquals(2, screen.managerAdapter.getItemCount());

        // Child 3 of the title bar is taken to be the edit toggle. Reordering the title bar's
        // children breaks this click.
        screen.titleBar.getChildAt(3).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_manager).getVisibility());
        // Naming still has room (0/2), so its add button disappearing shows that edit mode hides
        // add buttons whatever the count.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_naming).getVisibility());
    }
}
