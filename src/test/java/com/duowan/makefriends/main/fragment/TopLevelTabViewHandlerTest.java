/*
 * Drives the main screen's top tab strip against the FriendSquare server's tab list, which is
 * requested over the getMakeFriendTab RPC recorded by Hydra. Helpers find that request, hand it a
 * JSON reply or a failure through its recorded callbacks, and poll the main looper until the UI
 * reflects the answer. The tests then read the strip, the ViewPager's current page and the
 * MainPref last-tab value to check titles, order, tab switching, the retry view and the restoring
 * of the last chosen tab.
 */
package com.duowan.makefriends.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.duowan.makefriends.home.main.friend.FriendBroadcastFragment;
import com.duowan.makefriends.home.main.friend.NearbyFragment;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.main.pref.MainPref;
import com.duowan.makefriends.playwith.PlayWithPageListFragment;
import com.duowan.makefriends.playwith.fragment.PlayWithListFragment;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.core.feedback.pref.PrefLocator;

@RunWith(RobolectricTestRunner.class)
public class TopLevelTabViewHandlerTest {

    /** Runs the main looper until done holds (the tab request and its reply cross the IO dispatcher). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about 5 s of wall-clock time; the sleep
        // gives the IO dispatcher's thread time to deliver before the looper is idled again.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted by the final round, and then the condition must hold,
        // or the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static List<Object> tabRequest(int nth) throws InterruptedException {
        await(() -> tabRequests() >= nth);
        List<Object> call = null;
        for (List<Object> c : Hydra.hydra().sent) {
            // Each recorded call is a list: index 0 is the kind ("rpc"), 1 the RPCParam, 2 the
            // success callback and 3 the failure callback.
            if ("rpc".equals(c.get(0)) && "getMakeFriendTab".equals(((RPCParam) c.get(1)).funcName)) call = c;
        }
        // Returns the latest matching call, which is the nth one as long as no later tab request
        // has been sent.
        return call;
    }

    private static int tabRequests() {
        int n = 0;
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && "getMakeFriendTab".equals(((RPCParam) c.get(1)).funcName)) n++;
        }
        return n;
    }

    /** Hands in the FriendSquare server's reply to the nth tab request. */
    private static void answerTabs(int nth, String json) throws InterruptedException {
        ((IRPCService.IRPCSuccess) tabRequest(nth).get(2)).onCallback(1, null, new Message("", new Message.Body(json.getBytes(), "json"), "", null));
    }

    private static HomeTabFragment home(MainActivity main) {
        // The home tab is found under tag "main_tab_0" through the activity's platform
        // FragmentManager, not the support one.
        return (HomeTabFragment) main.getFragmentManager().findFragmentByTag("main_tab_0");
    }

    private static Object shownPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_top_level);
        // Null until the pager has an adapter; after that, the handler's tab fragment at the
        // pager's current index.
        return pager.getAdapter() == null ? null : home(main).getTabHandler().getTabFragments().get(pager.getCurrentItem());
    }

    // The main screen shows the server's tabs in its order and titles; tapping a tab shows its page
    // (the play-with tab hosts the play-with list), and pausing the screen reaches the shown page.
    @Test
    public void mainScreenShowsServerTabsSwitchesAndPausesPage() throws InterruptedException {
        // Hydra's recorded calls are kept between tests, so the count taken here makes the awaited
        // request number relative to this test.
        int before = tabRequests();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The list [2,3,1] gives three tabs in that order; only tab 3 has a server title, "Play",
        // so tabs 2 and 1 keep their own titles, as the next asserts show.
        answerTabs(before + 1, "{\"tabList\":[2,3,1],\"textMap\":[{\"key\":3,\"value\":\"Play\"}],\"status\":0}");
        ViewGroup strip = main.findViewById(R.id.top_level_tab_layout);
        await(() -> strip.getChildCount() == 3);
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Play", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("广播", ((TextView) strip.getChildAt(2)).getText().toString());
        // The first tab, id 2, is shown first, and its page is a NearbyFragment.
        assertTrue(shownPage(main) instanceof NearbyFragment);
        assertEquals(View.GONE, main.findViewById(R.id.layout_skeleton).getVisibility());

        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(main) instanceof PlayWithListFragment);
        // The preference holds the tab id 3, not the strip index 1 that was clicked.
        assertEquals(3, PrefLocator.get(MainPref.class).getLastHomeFriendTab(-1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_filter).getVisibility());
        assertNotNull(main.findViewById(R.id.rv_player));

        PlayWithPageListFragment.Companion.setPosition(7);
        controller.pause();
        // Pausing the activity sets the play-with page's static position from 7 to 1, which shows
        // the pause reaching the shown page.
        assertEquals(1, PlayWithPageListFragment.Companion.getPosition());
    }

    // Rules: an empty tab list shows the retry view; retry asks again; a failed request leaves the
    // screen as it was; the next list restores the tab chosen last time.
    @Test
    public void emptyListRetriesAndRestoresLastTab() throws InterruptedException {
        // Tab id 1 is stored as the last chosen tab before the screen is built, so it can be
        // restored later.
        PrefLocator.get(MainPref.class).setLastHomeFriendTab(1);
        int first = tabRequests() + 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty tabList hides the pager and shows the retry layout instead.
        answerTabs(first, "{\"tabList\":[],\"status\":0}");
        View retry = main.findViewById(R.id.refresh_layout);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.vp_top_level).getVisibility());

        main.findViewById(R.id.refresh_btn).performClick();
        ((IRPCService.IRPCFailed) tabRequest(first + 1).get(3)).onCallback(2L, null, new Code(504, "timeout"), null);
        await(() -> main.findViewById(R.id.layout_skeleton).getVisibility() == View.GONE);
        // After the failure the skeleton goes away, but the retry view stays visible.
        assertEquals(View.VISIBLE, retry.getVisibility());

        main.findViewById(R.id.refresh_btn).performClick();
        answerTabs(first + 2, "{\"tabList\":[2,1],\"status\":0}");
        await(() -> retry.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_top_level).getVisibility());
        // Tab 1 comes second in [2,1], yet its FriendBroadcastFragment page is shown because of
        // the stored last tab.
        assertTrue(shownPage(main) instanceof FriendBroadcastFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rule).getVisibility());
    }
}
