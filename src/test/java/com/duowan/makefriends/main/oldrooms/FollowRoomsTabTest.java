/*
 * Checks the home rooms page's follow tab (tab id 7 in TABS) against replies from the RoomServer
 * test double. HomeRoomsServer starts the main screen and answers the tab list. Each test then
 * switches to tab 7 and replies to getRoomList and getFollowRoomList, and it reads the rows of
 * home_room_list. Those rows are the followed rooms, a card row built from the first tab's rooms,
 * and a follow-recommendation row that can be closed for a day. Taps are checked through the next
 * activity the application starts.
 */
package com.duowan.makefriends.main.oldrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.makefriends.common.CommonModel;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.core.report.RoomSourceHolder;

@RunWith(RobolectricTestRunner.class)
public class FollowRoomsTabTest {
    /**
     * Two tabs: the first, id 0, and the follow tab, id 7, which is the only one with type 1.
     */
    private static final String TABS = "{\"tabs\":[{\"id\":0,\"name\":\"Hot\"},{\"id\":7,\"name\":\"Follow\",\"type\":1}]}";
    /**
     * One followed room owned by uid 3, with channel 21 and three labels: a named one, a coloured
     * one with style 1, and an unstyled one with style 0.
     */
    private static final String FOLLOWS = "{\"noMore\":true,\"rooms\":[{\"uid\":3,\"roomName\":\"Lobby\",\"onlines\":1500,"
            + "\"isOwner\":true,\"roomid\":{\"channelId\":21,\"subChannelId\":22},"
            + "\"baseInfo\":{\"uid\":3,\"nickname\":\"Ann\",\"sex\":\"EMale\"},"
            + "\"labels\":[{\"name\":\"A\"},{\"text\":\"abcdefghi\",\"style\":1,\"color\":16736609},{\"text\":\"x\",\"style\":0}]}]}";

    private static ViewGroup followList(OldRoomsFragment page) {
        // The getRoomList reply is empty (rooms(true) with no names), so no card row is added and
        // the list ends up with two rows: the followed room and the recommendation row.
        page.parallaxHeaderViewPager.setCurrentShowTab(7);
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(true));
        HomeRoomsServer.idle();
        RoomServer.reply("getFollowRoomList", FOLLOWS);
        ViewGroup list = page.getView().findViewById(R.id.home_room_list);
        // Waits for the nick_name view as well as the count, so that the first row is the bound
        // followed room and not a placeholder.
        HomeRoomsServer.await(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.nick_name) != null);
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Followed rooms: the follow tab lists the server's followed rooms (named labels plain, coloured
    // ones cut to 7 characters and made opaque, newest first, unstyled ones dropped); a tap enters the
    // room from the follow tab, a tap on the portrait opens the user's profile.
    @Test
    public void followTabListsFollowedRoomsAndATapEntersTheRoom() {
        ViewGroup list = followList(HomeRoomsServer.start(TABS));
        View row = list.getChildAt(0);
        assertEquals("Ann", text(row.findViewById(R.id.nick_name)));
        // The room name is set inside the intro template, and the online count is shown in full as
        // "1500", with no 999+ cap.
        assertEquals("我在[Lobby]玩耍", text(row.findViewById(R.id.room_introduce)));
        assertEquals("1500", text(row.findViewById(R.id.room_people_count)));
        assertEquals(0xFF3AB1FF, ((TextView) row.findViewById(R.id.room_people_count)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_mark).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.live_icon).getVisibility());
        ViewGroup labels = row.findViewById(R.id.room_mark);
        // Of the three labels, the unstyled one is dropped, and the other two appear in reverse of
        // the server's order.
        assertEquals(2, labels.getChildCount());
        // "abcdefghi" is cut to its first 7 characters and given "...".
        assertEquals("abcdefg...", text(labels.getChildAt(0)));
        // The colour 16736609 is 0xFF6161; with an alpha of 0xFF added it becomes the opaque
        // 0xFFFF6161.
        assertEquals(0xFFFF6161, ((ColorDrawable) labels.getChildAt(0).getBackground()).getColor());
        assertEquals("A", text(labels.getChildAt(1)));

        row.performClick();
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        // The room is entered by its channelId 21, and the entry source recorded is 7, the follow
        // tab's id.
        assertEquals(21L, room.getLongExtra("sid", 0));
        assertEquals(7, RoomSourceHolder.getSource());

        row.findViewById(R.id.portrait).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        // A tap on the portrait opens the profile of the room's uid, 3.
        assertEquals(3L, profile.getLongExtra(PersonInfoActivity.KEY_UID, 0));
    }

    // The follow tab recommends the first tab's rooms as a row of cards after the followed rooms; a
    // tap on a card enters that room.
    @Test
    public void followTabRecommendsTheFirstTabsRooms() {
        OldRoomsFragment page = HomeRoomsServer.start(TABS);
        page.parallaxHeaderViewPager.setCurrentShowTab(7);
        // The first tab's reply names two rooms, so the cards get room ids 11 and 12.
        RoomServer.reply("getRoomList", HomeRoomsServer.rooms(true, "Alpha", "Beta"));
        HomeRoomsServer.idle();
        RoomServer.reply("getFollowRoomList", FOLLOWS);
        ViewGroup list = page.getView().findViewById(R.id.home_room_list);
        // Three rows: the followed room, the card row and the recommendation row.
        HomeRoomsServer.await(() -> list.getChildCount() == 3);
        ViewGroup cards = list.getChildAt(1).findViewById(R.id.recommend_rv);
        assertEquals(2, cards.getChildCount());
        assertEquals("Beta", text(cards.getChildAt(1).findViewById(R.id.recommend_room_name)));

        cards.getChildAt(1).performClick();
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        // The second card is Beta, whose room id 12 becomes the sid passed to the room screen.
        assertEquals(12L, room.getLongExtra("sid", 0));
    }

    // While the server lists no followed room, the follow tab shows the follow list's
    // placeholder row above the offer.
    @Test
    public void followTabWithoutFollowedRoomsShowsThePlaceholder() {
        OldRoomsFragment page = HomeRoomsServer.start(TABS);
        page.parallaxHeaderViewPager.setCurrentShowTab(7);
        // No getRoomList reply is given here; an empty follow list alone leads to two rows.
        RoomServer.reply("getFollowRoomList", "{\"noMore\":true,\"rooms\":[]}");
        ViewGroup list = page.getView().findViewById(R.id.home_room_list);
        HomeRoomsServer.await(() -> list.getChildCount() == 2);
        // The first row holds only the follow_empty placeholder text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.follower_empty), text(list.getChildAt(0)));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.bnt_close).getVisibility());
    }

    // Follow recommendation: the last row offers rooms to follow; closing it hides it and keeps it
    // out of the list for a day, and a tap on it leads to the rooms page.
    @Test
    public void closedFollowRecommendRowStaysAwayForADay() {
        OldRoomsFragment page = HomeRoomsServer.start(TABS);
        ViewGroup list = followList(page);
        View recommend = list.getChildAt(1);
        recommend.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The time is read before the close, so the stored click time can be checked to be no
        // earlier.
        long before = System.currentTimeMillis();
        recommend.findViewById(R.id.bnt_close).performClick();
        assertEquals(View.GONE, recommend.getVisibility());
        // Closing stores the current time under FollowListRecommendItemClickTime.
        assertEquals(true, CommonModel.getUserPreference().getLong("FollowListRecommendItemClickTime", 0) >= before);

        // After a refresh the list holds only the followed room, and no row carries a close
        // button, so the closed recommendation row stays out.
        page.refreshLayout.autoRefresh();
        RoomServer.reply("getFollowRoomList", FOLLOWS);
        HomeRoomsServer.await(() -> list.getChildCount() == 1);
        assertNull(list.getChildAt(0).findViewById(R.id.bnt_close));
    }
}
