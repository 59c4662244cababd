/*
 * Binds follow-list rows through a multi-type adapter in a real RecyclerView and checks what the
 * in-room row shows and where a tap leads. Three binders are registered so the adapter can render
 * followed users in rooms, the empty row and the recommend title. Items are submitted, the main
 * looper is idled so they are laid out, and the views and started intent are then read back.
 */
package com.duowan.makefriends.home.homefollow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.home.homefollow.holder.MyFollowerEmptyHolder;
import com.duowan.makefriends.home.homefollow.holder.MyFollowerInRoomHolder;
import com.duowan.makefriends.home.homefollow.holder.RecommendAnchorTitleHolder;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.common.home.follow.data.FollowerInRoomData;
import app.core.common.home.follow.data.RecommendTitleData;
import net.fennerel.lib.MultipleViewTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class FollowListRowsTest {

    /**
     * Builds a followed user who is in a room with 12 people and channel ids 500 and 501; owner is
     * the uid of the room's owner, so passing the user's own uid makes them the owner.
     */
    private static FollowerInRoomData follower(long uid, String name, String room, long owner) {
        return new FollowerInRoomData(uid, new UserInfo(uid, name),
                new FollowerInRoomData.RoomInfo(room, 12, new FollowerInRoomData.Owner(owner), new FollowerInRoomData.ChannelIds(500, 501)));
    }

    // The follow list's rows: each followed user in a room with the room's name and head count,
    // the owner mark only on the room's owner, and a tap enters that user's room.
    @Test
    public void followedUserInRoomRowShowsTheRoomAndEntersIt() {
        // A plain activity hosts the list so the adapter has an Activity to bind against and click
        // handlers can start activities from it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultipleViewTypeAdapter adapter = new MultipleViewTypeAdapter.Builder().setActivity(host)
                .addBinder(new MyFollowerInRoomHolder()).addBinder(new MyFollowerEmptyHolder())
                .addBinder(new RecommendAnchorTitleHolder()).build();
        RecyclerView list = new RecyclerView(host, null);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Ann's owner uid equals her own uid, 31, so she is the owner; Bob's room belongs to 99,
        // not 32, so he is not.
        adapter.submitList(Arrays.asList(follower(31, "Ann", "Night talk", 31),
                follower(32, "Bob", "A room with a very long name", 99), new RecommendTitleData()));
        // The submitted list is only bound after the main looper runs, so it is idled before any
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        View ann = list.getChildAt(0);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.my_follower_name)).getText().toString());
        assertEquals("我在 Night talk 玩耍", ((TextView) ann.findViewById(R.id.my_follower_in_room_name)).getText().toString());
        assertEquals("12", ((TextView) ann.findViewById(R.id.my_follower_in_room_user_count)).getText().toString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.my_follower_owner_label).getVisibility());
        View bob = list.getChildAt(1);
        assertEquals(View.GONE, bob.findViewById(R.id.my_follower_owner_label).getVisibility());
        // The long room name is expected cut down to "A room with" inside the same wrapping text
        // that Ann's row uses.
        assertEquals("我在 A room with 玩耍", ((TextView) bob.findViewById(R.id.my_follower_in_room_name)).getText().toString());

        // Tapping Bob's row must start the room chat screen with the room's channel ids, 500 as
        // sid and 501 as ssid.
        bob.performClick();
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(500L, room.getLongExtra("sid", 0));
        assertEquals(501L, room.getLongExtra("ssid", 0));
    }
}
