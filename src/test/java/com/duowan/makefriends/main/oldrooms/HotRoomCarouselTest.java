/*
 * Checks the hot tab's carousel on the rooms page started by HomeRoomsServer: what a page shows
 * and where a tap leads.
 */
package com.duowan.makefriends.main.oldrooms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotRoomCarouselTest {

    // The hot tab's carousel shows the server's first rooms (a count over 999 as "999+"), and a
    // tap on a page enters that room.
    @Test
    public void carouselShowsTheHotRoomsAndATapEntersTheRoom() {
        OldRoomsFragment page = HomeRoomsServer.start();
        // Both rooms get 1500 listeners from rooms(), which is over 999, so the count reads
        // "999+".
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false, "Alpha", "Beta"));
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).size() == 2);

        // The carousel's last child is read as the page on show.
        View shown = HomeRoomsServer.carouselPage(page);
        assertEquals("Alpha", ((TextView) shown.findViewById(R.id.mainSmallRoomName)).getText().toString());
        assertEquals("999+", ((TextView) shown.findViewById(R.id.mainSmallRoomOnlineCount)).getText().toString());

        shown.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), started.getComponent().getClassName());
        // Alpha has room id 11, passed to the room screen as its sid.
        assertEquals(11L, started.getLongExtra("sid", 0));
    }

    // A hot room the server lists without its owner still shows in the carousel, and a tap enters it.
    @Test
    public void roomWithoutOwnerShowsAndATapEntersIt() {
        OldRoomsFragment page = HomeRoomsServer.start();
        // The room entry has no ownerInfo, unlike the ones rooms() builds.
        RoomServer.reply("getRoomList", "{\"noMore\":true,\"rooms\":[{\"room\":{\"roomId\":11,\"name\":\"Alpha\",\"onlineCount\":5}}]}");
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).size() == 1);

        View shown = HomeRoomsServer.carouselPage(page);
        assertEquals("Alpha", ((TextView) shown.findViewById(R.id.mainSmallRoomName)).getText().toString());
        shown.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), started.getComponent().getClassName());
    }
}
