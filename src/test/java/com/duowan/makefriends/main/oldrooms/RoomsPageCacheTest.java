/*
 * Checks that the first tab's rooms listed by the server are kept and shown again by a newly
 * started rooms page before any reply.
 */
package com.duowan.makefriends.main.oldrooms;

import static org.junit.Assert.assertNotSame;

import com.duowan.makefriends.room.RoomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class RoomsPageCacheTest {

    // The first tab's rooms the server listed are kept, and the rooms page opened again shows
    // them before the server answers.
    @Test
    public void roomsPageShowsTheKeptRoomsBeforeTheServerAnswers() throws Exception {
        OldRoomsFragment page = HomeRoomsServer.start();
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false, "Alpha", "Beta"));
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).equals(Arrays.asList("Alpha", "Beta")));
        // Waits on SignedIn.settle for the "TaskRunner" work before the second start.
        SignedIn.settle("TaskRunner");

        Object asked = RoomServer.latest("getRoomList");
        OldRoomsFragment again = HomeRoomsServer.start();
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(again).equals(Arrays.asList("Alpha", "Beta")));
        // A different latest request shows the second page still asks the server, even though it
        // shows the kept rooms first.
        assertNotSame(asked, RoomServer.latest("getRoomList"));
    }
}
