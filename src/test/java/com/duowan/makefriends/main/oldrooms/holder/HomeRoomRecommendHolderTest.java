/*
 * Lays out one recommend row of three rooms through a MultipleViewTypeAdapter built with a
 * HomeRoomRecommendHolder in a RecyclerView. It checks the inner card list's count, a card's name
 * and each card's left and right margins.
 */
package com.duowan.makefriends.main.oldrooms.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.xunyou.R;

import net.fennerel.lib.MultipleViewTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.core.main.rooms.data.RecommendRoomItem;
import app.file.storage.DimenUtil;
import app.room.RoomInfo;
import app.room.SmallRoom;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomRecommendHolderTest {

    /**
     * Only the room id and name are set; the cards read nothing else in this test.
     */
    private static SmallRoom room(long id, String name) {
        SmallRoom room = new SmallRoom();
        room.room = new RoomInfo();
        room.room.roomId = id;
        room.room.name = name;
        return room;
    }

    /**
     * Returns {leftMargin, rightMargin} of the i-th card.
     */
    private static int[] margins(RecyclerView list, int i) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) list.getChildAt(i).getLayoutParams();
        return new int[]{p.leftMargin, p.rightMargin};
    }

    // Recommend row spacing: a row of rooms is laid out as cards 12dp from the ends and 10dp apart.
    @Test
    public void recommendRowShowsRoomsSpacedAsCarousel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow adds the fragment at once, so it is already attached when the adapter and
        // holder are built with it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "rooms").commitNow();
        MultipleViewTypeAdapter adapter = new MultipleViewTypeAdapter.Builder().setFragment(fragment)
                .addBinder(new HomeRoomRecommendHolder(fragment)).build();
        RecyclerView rows = new RecyclerView(activity, null);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(adapter);
        List<SmallRoom> rooms = new ArrayList<>();
        rooms.add(room(1, "A"));
        rooms.add(room(2, "B"));
        rooms.add(room(3, "C"));
        adapter.updateList(Collections.singletonList(new RecommendRoomItem("热门", rooms)));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView cards = rows.getChildAt(0).findViewById(R.id.recommend_rv);
        assertEquals(3, cards.getChildCount());
        assertEquals("B", ((TextView) cards.getChildAt(1).findViewById(R.id.recommend_room_name)).getText().toString());
        // The end cards get 12 dp on their outer side and 5 dp on their inner side, and the middle
        // card gets 5 dp on both sides, so neighbouring cards sit 5 + 5 = 10 dp apart.
        int five = DimenUtil.dpToPx(5), twelve = DimenUtil.dpToPx(12);
        assertEquals(twelve, margins(cards, 0)[0]);
        assertEquals(five, margins(cards, 0)[1]);
        assertEquals(five, margins(cards, 1)[0]);
        assertEquals(five, margins(cards, 1)[1]);
        assertEquals(five, margins(cards, 2)[0]);
        assertEquals(twelve, margins(cards, 2)[1]);
    }
}
