/*
 * Drives the me tab's menu inside a Robolectric MainActivity. openMeTab builds the activity and
 * drains the main looper. answerMenuList looks through Hydra's sent log for the latest
 * "getMenuList" RPC and calls its success callback with a JSON body. The tests then read rows of
 * me_menu_layout and click them, checking the uri recorded in UriGo.opened, the started web
 * screen, the mark badge, the cached submenu group and the first-time dot stored in MainPref.
 */
package app.me.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.main.pref.MainPref;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import net.urigo.runtime.UriGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.core.feedback.pref.PrefLocator;

@RunWith(RobolectricTestRunner.class)
public class MeMenuUtilTest {

    /**
     * setup takes the activity through create, start and resume, and idle runs the work it posted
     * to the main thread, so the menu rows exist before they are read.
     */
    private static LinearLayout openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.me_menu_layout);
    }

    /**
     * row is the child's position in the menu layout; the title comes from that row's tv_title
     * view.
     */
    private static String title(LinearLayout menu, int row) {
        return ((TextView) menu.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Hands in the server's reply to the tab's latest menu-list request. */
    private static void answerMenuList(String json) {
        // Each sent entry holds a kind, an RPCParam and the success callback at index 2. The loop
        // keeps the last match, so a reopened tab's own request is the one answered; with no
        // match, call stays null and the test fails with an exception.
        List<Object> call = null;
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && "getMenuList".equals(((RPCParam) c.get(1)).funcName)) call = c;
        }
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1, null, new Message("", new Message.Body(json.getBytes(), "json"), "", null));
        // Running the main looper lets the UI updates posted by the reply happen before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The me tab shows the fallback rows until the server's menu arrives, then the server's rows;
    // a row whose uri names the web screen opens its page there.
    @Test
    public void meTabShowsFallbackRowsThenServerMenu() {
        LinearLayout menu = openMeTab();
        // Before any reply, only the two fallback rows are shown.
        assertEquals(2, menu.getChildCount());
        assertEquals("设置", title(menu, 0));
        assertEquals("在线客服", title(menu, 1));
        menu.getChildAt(0).performClick();
        // The last entry of UriGo.opened is the most recently opened uri.
        assertEquals("xhapp://setting/", UriGo.opened.get(UriGo.opened.size() - 1));

        // Four entries: one with a url, a group with subMenus and no url, one with the mark "new",
        // and one whose uri names the web screen and carries a percent-encoded url parameter.
        answerMenuList("[{\"id\":24,\"title\":\"Settings\",\"url\":\"xhapp://setting/\"},"
                + "{\"id\":19,\"title\":\"Group\",\"subMenus\":[{\"id\":191,\"title\":\"Sub\"}]},"
                + "{\"id\":5,\"title\":\"Rooms\",\"url\":\"xhapp://room/\",\"mark\":\"new\"},"
                + "{\"id\":3,\"title\":\"Invite\",\"url\":\"xhapp://h5/?url=about%3Ablank%23invite\"}]");
        assertEquals(4, menu.getChildCount());
        assertEquals("Rooms", title(menu, 2));
        ViewGroup right = menu.getChildAt(2).findViewById(R.id.fl_right);
        // The mark's text is the last child in the row's fl_right container.
        assertEquals("new", ((TextView) right.getChildAt(right.getChildCount() - 1)).getText().toString());
        menu.getChildAt(2).performClick();
        assertEquals("xhapp://room/", UriGo.opened.get(UriGo.opened.size() - 1));
        // The group's submenus are cached, and the first has id 191.
        assertEquals(191L, MeMenuUtil.INSTANCE.getCachedMenuGroup().get(0).getId());

        menu.getChildAt(3).performClick();
        // Tapping the web row starts an activity; resolving its intent gives the screen that
        // handles it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0);
        assertEquals(SimpleWebActivity.class.getName(), screen.activityInfo.name);
        // Setting the resolved class name on the intent lets Robolectric build that screen from
        // the intent.
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class,
                opened.setClassName(screen.activityInfo.packageName, screen.activityInfo.name)).setup().get();
        // The page loaded is the decoded url parameter, about:blank#invite.
        assertEquals("about:blank#invite", shadowOf(web.getWebFragment().getWebView()).getLastLoadedUrl());
    }

    // The activity centre's first-time dot shows until its row is tapped; the tap is kept in MainPref.
    @Test
    public void activityCentreDotGoesAfterFirstTap() {
        // Precondition: with nothing stored, the first-time flag reads true.
        assertTrue(PrefLocator.get(MainPref.class).getFirstActiveCenter(true));
        LinearLayout menu = openMeTab();
        answerMenuList("[{\"id\":14,\"title\":\"Events\"}]");
        ViewGroup right = menu.getChildAt(0).findViewById(R.id.fl_right);
        // The row for id 14 has exactly one child in fl_right, the dot.
        assertEquals(1, right.getChildCount());
        View dot = right.getChildAt(0);
        assertEquals(View.VISIBLE, dot.getVisibility());

        menu.getChildAt(0).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        // The tap cleared the stored flag.
        assertFalse(PrefLocator.get(MainPref.class).getFirstActiveCenter(true));

        LinearLayout again = openMeTab();
        answerMenuList("[{\"id\":14,\"title\":\"Events\"}]");
        // With the flag cleared, a newly built tab adds no dot to that row.
        assertEquals(0, ((ViewGroup) again.getChildAt(0).findViewById(R.id.fl_right)).getChildCount());
    }
}
