package com.duowan.makefriends.main.oldrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.main.history.HistoryDialog;
import com.duowan.makefriends.room.RoomChatActivity;

import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OldRoomsFragmentTest {

    // The rooms page lists the server's rooms of the first tab, pages on with load-more until the
    // server says there are no more, and a pull starts the list again from the first page.
    @Test
    public void roomsPageShowsTheServersRoomsLoadsMoreAndRefreshes() {
        OldRoomsFragment page = HomeRoomsServer.start();
        assertEquals(0, RoomServer.args("getRoomList").getIntValue("tabId"));
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false, "Alpha", "Beta"));
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).equals(Arrays.asList("Alpha", "Beta")));

        page.refreshLayout.autoLoadMore();
        assertEquals(1, RoomServer.args("getRoomList").getIntValue("page"));
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(true, "Gamma"));
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).equals(Arrays.asList("Alpha", "Beta", "Gamma")));

        Object sent = RoomServer.latest("getRoomList");
        page.refreshLayout.autoLoadMore();
        assertEquals(sent, RoomServer.latest("getRoomList"));

        page.refreshLayout.autoRefresh();
        assertEquals(0, RoomServer.args("getRoomList").getIntValue("page"));
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false, "Delta"));
        HomeRoomsServer.await(() -> HomeRoomsServer.rows(page).equals(Collections.singletonList("Delta")));
    }

    // Rules: the server's announcement shows in the marquee; an empty first tab offers the youth
    // switch; a failed list request ends the pull and leaves the rooms shown.
    @Test
    public void announcementEmptyFirstTabAndFailedLoad() {
        OldRoomsFragment page = HomeRoomsServer.start();
        RoomServer.reply("getAnnouncement", "{\"text\":\"Hello all\",\"uri\":\"\"}");
        HomeRoomsServer.await(() -> page.marqueeLayout.getVisibility() == View.VISIBLE);
        assertEquals("Hello all", page.marqueeText.getText().toString());

        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false));
        HomeRoomsServer.await(() -> page.youthButton.getVisibility() == View.VISIBLE);

        page.refreshLayout.autoRefresh();
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(false, "Alpha"));
        HomeRoomsServer.await(() -> page.youthButton.getVisibility() == View.GONE);
        page.refreshLayout.autoRefresh();
        HomeRoomsServer.fail("getRoomList");
        HomeRoomsServer.idle();
        assertEquals(Collections.singletonList("Alpha"), HomeRoomsServer.rows(page));
        assertTrue(page.refreshLayout.autoRefresh());
    }

    // The history button lists the rooms visited lately; a tap enters one, its owner's portrait unknown.
    @Test
    public void historyListsVisitedRoomsAndEntersOne() {
        OldRoomsFragment page = HomeRoomsServer.start();
        page.historyButton.performClick();
        HomeRoomsServer.idle();
        RoomServer.reply("getRoomHistory", HomeRoomsServer.rooms(true, "Alpha"));
        HomeRoomsServer.idle();
        HistoryDialog dialog = (HistoryDialog) ((FragmentActivity) page.getActivity()).getSupportFragmentManager().findFragmentByTag("HistoryDialog");
        ((ViewGroup) dialog.getView().findViewById(R.id.history_list)).getChildAt(0).performClick();
        HomeRoomsServer.idle();
        assertEquals(RoomChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
