/*
 * Drives a room screen through the team PK flow under Robolectric. Each test starts a room through
 * RoomServer, answers its queryPkInfo call with a JSON status, and advances the main looper's
 * virtual clock before reading the PK views. setUp clears the Hydra sent log and changes the
 * default time zone. restoreZone puts the zone back and closes whatever room is still open, so the
 * next test starts with none.
 */
package com.duowan.makefriends.room.teampk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.framework.ui.widget.pkbar.NewPKBarView;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;
import com.hydra.Hydra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

import app.base.lib.common.widget.pkbar.data.PkBarScore;

@RunWith(RobolectricTestRunner.class)
public class InRoomPkHandlerTest {
    /**
     * Read when the test instance is built, before setUp replaces the default, so restoreZone can
     * restore the runner's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Hydra.hydra().sent.clear();
        // A zone half an hour off UTC: the countdown must still show the minutes left.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        // The third test closes its first room itself, so this closes the second one it opens.
        RoomServer.closeRoom();
    }

    // The team PK panel shows the running PK's countdown, score bar and tip, and hides once it ends.
    @Test
    public void runningPkShowsCountdownScoresAndTipThenEnds() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        RoomServer.reply("queryPkInfo", "{\"status\":1,\"mode\":1,\"leftSeconds\":90,\"tips\":[\"a\",\"b\"],"
                + "\"pkPoints\":[{\"team\":1,\"points\":10},{\"team\":2,\"points\":5}]}");
        // 1.5 s of virtual time lets the reply be handled and the countdown tick. With 90 seconds
        // left, one whole second counted off leaves 89 s, which is the 01:29 asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(View.VISIBLE, room.findViewById(R.id.team_pk_bg).getVisibility());
        // Of the two tips, the first one is on screen at this point.
        assertEquals("a", ((TextView) room.findViewById(R.id.in_room_pk_tips)).getText().toString());
        // Team 1's 10 points and team 2's 5 points become the bar's score, first team first.
        assertEquals(new PkBarScore(10, 5), ((NewPKBarView) room.findViewById(R.id.battle_pk_bar_view)).getScore());
        assertEquals("01:29", ((TextView) room.findViewById(R.id.team_pk_count_down_tv)).getText().toString());

        // A pushed pkInfo with status 0 on the InRoomPk channel ends the PK, and 300 ms is given
        // for the panel and the tip to hide.
        RoomServer.push("InRoomPk", "pkInfo", "{\"status\":0}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, room.findViewById(R.id.team_pk_bg).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.in_room_pk_tips).getVisibility());
    }

    // A PK with a single tip keeps showing it past the ten seconds a second tip would take.
    @Test
    public void singleTipStaysShown() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        RoomServer.reply("queryPkInfo", "{\"status\":1,\"mode\":1,\"leftSeconds\":90,\"tips\":[\"a\"]}");
        // Twelve seconds is past the ten seconds a second tip would take, yet with one tip the
        // text must still read "a".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("a", ((TextView) room.findViewById(R.id.in_room_pk_tips)).getText().toString());
    }

    // The PK is asked for the room whose channel was joined, and the next room starts without the last one's.
    @Test
    public void pkIsAskedForTheJoinedRoomAndStaysWithIt() {
        RoomServer.startOwnedRoomWithNewcomer();
        // The PK query must carry the sid of the channel the room joined, 5 here.
        assertEquals(5L, RoomServer.args("queryPkInfo").getLongValue("sid"));
        RoomServer.reply("queryPkInfo", "{\"status\":1,\"mode\":1,\"leftSeconds\":90,\"tips\":[\"a\"]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RoomServer.closeRoom();

        // The next room's sid 7 and ssid 8 go both into the intent and into the channel
        // RoomServer.start joins. No PK reply is given, so the panel must stay GONE rather than
        // keep the closed room's running PK.
        RoomChatActivity next = RoomServer.start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 7L).putExtra("ssid", 8L), 7L, 8L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(7L, RoomServer.args("queryPkInfo").getLongValue("sid"));
        assertEquals(View.GONE, next.findViewById(R.id.team_pk_bg).getVisibility());
    }
}
