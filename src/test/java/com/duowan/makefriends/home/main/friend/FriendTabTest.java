/*
 * Drives the friend broadcast tab under Robolectric by hosting FriendBroadcastFragment in a bare
 * FragmentActivity and playing the server's side by hand. Each page request is found in Hydra's
 * shared sent log by function name and tab id. It is answered through the success or failure
 * callback kept in that log entry, and settle then lets the main looper run whatever the answer
 * posted. The log keeps earlier calls, so each test counts a tab's requests before acting and
 * waits for the count to pass that mark.
 */
package com.duowan.makefriends.home.main.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.DigitGroup;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class FriendTabTest {

    /** The page requests of a tab made so far. */
    private static List<List<Object>> pulls(int tabId) {
        List<List<Object>> calls = new ArrayList<>();
        for (List<Object> c : Hydra.hydra().sent) {
            // The trailing comma in the prefix keeps tab 1 from also matching a payload that
            // starts with {"tabId":16, for example.
            if ("rpc".equals(c.get(0)) && "getMessageListByTab".equals(((RPCParam) c.get(1)).funcName)
                    && new String(((RPCParam) c.get(1)).protoData).startsWith("{\"tabId\":" + tabId + ",")) calls.add(c);
        }
        return calls;
    }

    /** Waits for the n-th page request of the tab, sent from a background coroutine. */
    private static List<Object> awaitPull(int tabId, int n) throws InterruptedException {
        // Polls every 10 ms for up to 300 tries, about three seconds. If the n-th request never
        // arrives, the get below throws instead of handing back an older call. n counts all of the
        // tab's requests in the log, so callers pass their earlier count plus one.
        for (int i = 0; i < 300 && pulls(tabId).size() < n; i++) Thread.sleep(10);
        return pulls(tabId).get(n - 1);
    }

    private static Message body(String json) {
        // Wraps the JSON as the body of an RPC reply marked json, which is what the success
        // callbacks below are fed.
        return new Message("", new Message.Body(json.getBytes(), "json"), "", new java.util.HashMap<>());
    }

    private static void settle() throws InterruptedException {
        // Five rounds of a short sleep and then draining the main looper, so work that finishes on
        // a background thread and posts back to the main thread runs before the asserts.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The broadcast tab shows the first page of the friend square's posts the server answers,
    // and a post pushed to the square's group comes in on top.
    @Test
    public void broadcastTabShowsThePulledPageAndPushedPosts() throws Exception {
        SignedIn.as(5001L);
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        // Counted before the fragment is added, so the request it sends on creation is the first
        // one past this mark.
        int before = pulls(1).size();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new FriendBroadcastFragment()).commitNow();
        List<Object> pull = awaitPull(1, before + 1);
        assertEquals("{\"tabId\":1,\"offset\":0,\"size\":20}", new String(((RPCParam) pull.get(1)).protoData));
        ((IRPCService.IRPCSuccess) pull.get(2)).onCallback(1, null,
                body("[{\"id\":1,\"content\":\"hello square\",\"tabId\":2},{\"id\":2,\"content\":\"anyone up?\",\"tabId\":3}]"));
        settle();
        LinearLayout list = host.findViewById(R.id.friend_message_list);
        // Two answered posts give two rows in the server's order.
        assertEquals(2, list.getChildCount());
        assertEquals("hello square", ((TextView) list.getChildAt(0)).getText().toString());

        // The new post must land at index 0, above the pulled page.
        Hydra.hydra().deliver(new ServiceId("FriendSquare", "newMessage"), new DigitGroup(2147483802L, 0xBB9),
                body("{\"id\":3,\"content\":\"just posted\",\"tabId\":4}"));
        settle();
        assertEquals(3, list.getChildCount());
        assertEquals("just posted", ((TextView) list.getChildAt(0)).getText().toString());
        screen.destroy();
    }

    // A next page the server fails to give does not block the tab: the next pull asks again, and
    // a short page marks the end so that no more is asked.
    @Test
    public void failedNextPageIsAskedAgainAndAShortPageEndsTheList() throws Exception {
        SignedIn.as(5002L);
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        FriendBroadcastFragment tab = new FriendBroadcastFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The fragment does not pull tab 6, so every request past this mark comes from the
        // pullNext calls below.
        int before = pulls(6).size();
        FriendTabViewModel model = ViewModelHelper.getViewModel(tab, FriendTabViewModel.class);
        List<Integer> pages = new ArrayList<>();
        // The callback records only page sizes and returns Unit because it is a Kotlin function
        // type.
        model.pullNext(6, page -> { pages.add(page.size()); return kotlin.Unit.INSTANCE; });
        List<Object> first = awaitPull(6, before + 1);
        ((IRPCService.IRPCFailed) first.get(3)).onCallback(1, null, new Code(5, "timeout"), null);
        settle();
        model.pullNext(6, page -> { pages.add(page.size()); return kotlin.Unit.INSTANCE; });
        List<Object> again = awaitPull(6, before + 2);
        ((IRPCService.IRPCSuccess) again.get(2)).onCallback(1, null, body("[{\"id\":9,\"content\":\"near\",\"tabId\":6}]"));
        settle();
        // Only the retried pull reported a page. The failed pull never reached its callback, and
        // it did not stop the second pull from sending.
        assertEquals(java.util.Collections.singletonList(1), pages);
        model.pullNext(6, page -> { pages.add(page.size()); return kotlin.Unit.INSTANCE; });
        settle();
        // After the one-item page no third request goes out, yet the callback still runs with an
        // empty page, which the 0 records.
        assertEquals(before + 2, pulls(6).size());
        assertEquals(java.util.Arrays.asList(1, 0), pages);
        screen.destroy();
    }

    // Scrolling the broadcast tab to its end asks for the next page, which comes in below.
    @Test
    public void scrollingToTheEndAddsTheNextPage() throws Exception {
        SignedIn.as(5003L);
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        int before = pulls(1).size();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new FriendBroadcastFragment()).commitNow();
        StringBuilder page = new StringBuilder("[");
        for (int i = 1; i <= 20; i++) page.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"content\":\"post ").append(i).append("\",\"tabId\":2}");
        ((IRPCService.IRPCSuccess) awaitPull(1, before + 1).get(2)).onCallback(1, null, body(page.append("]").toString()));
        settle();
        LinearLayout list = host.findViewById(R.id.friend_message_list);
        assertEquals(20, list.getChildCount());

        ((ScrollView) list.getParent()).scrollTo(0, 100_000);
        settle();
        List<Object> next = awaitPull(1, before + 2);
        // The next offset equals the 20 rows already loaded.
        assertEquals("{\"tabId\":1,\"offset\":20,\"size\":20}", new String(((RPCParam) next.get(1)).protoData));
        ((IRPCService.IRPCSuccess) next.get(2)).onCallback(1, null, body("[{\"id\":21,\"content\":\"post 21\",\"tabId\":2}]"));
        settle();
        assertEquals(21, list.getChildCount());
        // The new post is appended as the 21st row, index 20, below the first page.
        assertEquals("post 21", ((TextView) list.getChildAt(20)).getText().toString());
        screen.destroy();
    }
}
