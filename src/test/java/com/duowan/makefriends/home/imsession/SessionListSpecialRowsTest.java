/*
 * Checks the rows that the session list shows above the sessions, driven by canned server replies:
 * boss recommendations, recent visitors and the today-fate card. open adds the fragment and
 * answers the boss and visitor requests it makes. Each test then reads the rows and follows a tap
 * to the started activity or to the server request it sends.
 */
package com.duowan.makefriends.home.imsession;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.duowan.makefriends.home.visitor.RecentVisitorListActivity;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.file.storage.TimeFormatter;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SessionListSpecialRowsTest {

    /**
     * Answers the named server function with the given JSON.
     */
    private static void reply(String func, String json) {
        RoomServer.reply(func, json);
    }

    private static RecyclerView open(FragmentActivity host, HomeSessionListFragment fragment) throws InterruptedException {
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SignedIn.settleAll();
        // The boss reply gives a count of 3 and a timestamp of 90000 ms; the visitors reply gives
        // 120000 ms and a count of 120, with Ann as the first visitor.
        reply("getBossRecommend", "{\"config\":{\"title\":\"Boss picks\",\"subTitle\":\"new this week\"},\"count\":3,\"timestamp\":90000}");
        reply("getRecentVisitors", "{\"uid\":21,\"time\":120000,\"count\":120,"
                + "\"visitors\":[{\"uid\":21,\"nickname\":\"Ann\"},{\"uid\":22,\"nickname\":\"Bob\"}]}");
        SignedIn.settleAll();
        return host.findViewById(R.id.session_list);
    }

    // The session list asks for the boss recommendations and the recent visitors on resume and
    // shows each as its row above the sessions; opening the visitors clears their badge.
    @Test
    public void bossRecommendAndRecentVisitorRowsShowWhatTheServerAnswers() throws Exception {
        MessageRepository repo = SignedIn.as(3101L).messageRepository;
        HomeSessionListFragmentTest.save(repo, 1, 7, 100);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(host, new HomeSessionListFragment());
        // Three rows are expected: boss at 0, visitors at 1, and the one session, peer 7, at 2.
        assertEquals(3, list.getChildCount());
        View boss = list.getChildAt(0);
        assertEquals("Boss picks", ((TextView) boss.findViewById(R.id.tv_boss_recommend_title)).getText().toString());
        assertEquals("3", ((TextView) boss.findViewById(R.id.red_point_boss_recommend)).getText().toString());
        // Both times show in seconds: 90000 becomes format(90), and the visitors' 120000 becomes
        // format(120).
        assertEquals(TimeFormatter.format(90), ((TextView) boss.findViewById(R.id.tv_boss_recommend_timestamp)).getText().toString());
        View visitors = list.getChildAt(1);
        assertEquals("Ann", ((TextView) visitors.findViewById(R.id.tv_visitor_name)).getText().toString());
        assertEquals(" " + TimeFormatter.format(120) + "查看了你的主页", ((TextView) visitors.findViewById(R.id.tv_msg_content)).getText().toString());
        // A count of 100 or more shows as the fixed hundred text.
        TextView badge = visitors.findViewById(R.id.tv_msg_count);
        assertEquals("99+", badge.getText().toString());
        assertEquals("7", ((TextView) list.getChildAt(2).findViewById(R.id.session_title)).getText().toString());

        // Opening the visitors starts their list, hides the badge and sends a request to reset the
        // new-visitor count.
        visitors.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RecentVisitorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());
        assertNotNull(RoomServer.latest("resetNewVisitorCount"));
    }

    // Tapping the boss row marks the recommendations read (its badge goes) and, with no uri
    // configured, opens the boss list page; in delete mode a tap does nothing.
    @Test
    public void bossRowIsMarkedReadAndOpensTheListPageOutsideDeleteMode() throws Exception {
        SignedIn.as(3102L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSessionListFragment fragment = new HomeSessionListFragment();
        RecyclerView list = open(host, fragment);

        // In delete mode a tap on the boss row neither starts an activity nor sends the mark-read
        // request.
        ViewModelHelper.getViewModel(fragment, SessionListDelViewModel.class).startDelMode(7);
        SignedIn.settleAll();
        list.getChildAt(0).performClick();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals(null, RoomServer.latest("markBossRecommendRead"));
        ViewModelHelper.getViewModel(fragment, SessionListDelViewModel.class).stopDelMode();
        SignedIn.settleAll();

        list.getChildAt(0).performClick();
        SignedIn.settleAll();
        // Outside delete mode the same tap sends mark-read and opens the web page, whose extras
        // are expected to hold the boss list page address.
        assertNotNull(RoomServer.latest("markBossRecommendRead"));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(true, web.getExtras().toString().contains("/xh-app-pages/laobanList/index.html?vendor=1"));
        View badge = list.getChildAt(0).findViewById(R.id.red_point_boss_recommend);
        assertEquals(View.GONE, badge.getVisibility());
    }

    // The today-fate card shows the offered users' heads (two of three here) and the matches left;
    // a tap opens today's matches once the app may use the location.
    @Test
    public void fateCardShowsItsUsersAndOpensTodaysMatches() throws Exception {
        SignedIn.as(3103L);
        // Fine location is granted so that the card's tap goes straight to today's matches.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(host, new HomeSessionListFragment());
        // The fate card arrives after open, with two user ids and three matches left; it becomes
        // row 1, under the boss row.
        reply("getFateRecommendEntrance", "{\"userIds\":[41,42],\"remainCount\":3,\"introText\":\"2 people match you\",\"buttonText\":\"Go\"}");
        SignedIn.settleAll();
        View card = list.getChildAt(1);
        assertEquals("2 people match you", ((TextView) card.findViewById(R.id.rem_card_intro)).getText().toString());
        assertEquals("剩3次", ((TextView) card.findViewById(R.id.rem_card_count)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rem_card_head_2).getVisibility());
        // Only two ids are given, so the second head is shown and the third is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.rem_card_head_3).getVisibility());
        card.findViewById(R.id.rem_card_bk).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(com.duowan.makefriends.home.todayfate.TodayFateActivity.class.getName(), next.getComponent().getClassName());
    }
}
