/*
 * Robolectric tests of the play-with page list. Each test adds the page fragment to a bare
 * FragmentActivity and reads the JSON body of the latest getPlayWithList or getMorePlayers request
 * recorded by RoomServer. It then feeds back replies or failures and checks what the page's views
 * show. The sex filter dialog is built separately from the page and never shown, yet its click
 * still changes the page's next request, so the filter choice reaches the page outside the
 * dialog's view tree. Replies are handled through the main looper, so each step idles it before
 * asserting.
 */
package com.duowan.makefriends.playwith;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class PlayWithPageListFragmentTest {

    /** Hands in the FriendSquare server's reply to the latest request of func. */
    private static void answer(String func, String json) {
        // RoomServer.reply gives the JSON to the pending request's callback. Idling the looper
        // then runs whatever that callback posted, so assertions made after answer see the updated
        // views.
        RoomServer.reply(func, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Element 1 of a recorded call is its RPCParam, and its protoData holds the request body. It
     * is decoded with the default charset, which is enough for the ASCII JSON these tests compare.
     */
    private static String args(String func) {
        return new String(((RPCParam) RoomServer.latest(func).get(1)).protoData);
    }

    // Play-with tab: the tab's players are listed, 女 in the filter asks for women (TSex 0); a tab with none shows the empty view and the extra players.
    @Test
    public void pageListsPlayersOrEmptyViewWithMorePlayers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As the expected bodies show, the second argument becomes tabId 3 and the third becomes
        // the initial gender 1.
        Fragment page = PlayWithPageListFragment.newInstance(0, 3, 1, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getView();
        // The request already exists before any reply, so the page asks for its list as soon as
        // its view is created.
        assertEquals("{\"tabId\":3,\"gender\":1}", args("getPlayWithList"));

        answer("getPlayWithList", "{\"players\":[{\"uid\":1,\"nickname\":\"Ann\",\"skill\":\"sing\"},{\"uid\":2,\"nickname\":\"Bo\"}]}");
        RecyclerView players = root.findViewById(R.id.rv_player);
        // Robolectric lays out the RecyclerView inside the activity's content area, so a reply
        // with two players gives two child rows.
        assertEquals(2, players.getChildCount());
        assertEquals("Ann", ((TextView) players.getChildAt(0).findViewById(R.id.play_with_name)).getText().toString());
        assertEquals("sing", ((TextView) players.getChildAt(0).findViewById(R.id.play_with_skill)).getText().toString());
        // tv_tips shows with the first list and is hidden after 2000 ms of looper time. Checking
        // both states pins it to a timer rather than to the reply.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_tips).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, root.findViewById(R.id.tv_tips).getVisibility());

        // The size of Hydra's sent list before the click proves that the filter causes a fresh
        // send, not a reuse of the earlier recorded request.
        int before = Hydra.hydra().sent.size();
        new PlayWithSexFilterDialog(activity).getContentView().findViewById(R.id.sex_filter_female).performClick();
        assertEquals(true, Hydra.hydra().sent.size() > before);
        assertEquals("{\"tabId\":3,\"gender\":0}", args("getPlayWithList"));
        answer("getPlayWithList", "{\"players\":[]}");
        // An empty reply swaps the list for the empty view and hides rv_player. It also triggers
        // getMorePlayers, whose body carries only the tab id and no gender.
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_data_layout).getVisibility());
        assertEquals(View.GONE, players.getVisibility());
        assertEquals("{\"tabId\":3}", args("getMorePlayers"));
        // One extra player gives one row in rv_more and makes the tv_more_player heading visible.
        answer("getMorePlayers", "{\"players\":[{\"uid\":5,\"nickname\":\"Cy\"}]}");
        RecyclerView more = root.findViewById(R.id.rv_more);
        assertEquals(1, more.getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_more_player).getVisibility());
    }

    // A failed request leaves the page with no players: the empty view, and the extra list is asked for.
    @Test
    public void failedLoadShowsEmptyView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = PlayWithPageListFragment.newInstance(1, 4, 1, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ((IRPCService.IRPCFailed) RoomServer.latest("getPlayWithList").get(3)).onCallback(1, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_data_layout).getVisibility());
        // The failure path asks for the extra players just as an empty reply does, using this
        // page's tab 4.
        assertEquals("{\"tabId\":4}", args("getMorePlayers"));
    }

    // A page whose view is gone (its tab was switched away) still takes a new filter: it asks again with it.
    @Test
    public void pageWithoutViewTakesTheFilter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = PlayWithPageListFragment.newInstance(0, 3, 1, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Detaching destroys the fragment's view but keeps the fragment in the manager, which is
        // the state of a page whose tab was switched away.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        new PlayWithSexFilterDialog(activity).getContentView().findViewById(R.id.sex_filter_female).performClick();
        // The new request carries gender 0 even though no view exists to show its reply.
        assertEquals("{\"tabId\":3,\"gender\":0}", args("getPlayWithList"));
    }
}
