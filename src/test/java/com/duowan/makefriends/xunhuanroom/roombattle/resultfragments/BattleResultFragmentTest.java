/*
 * Drives the room battle result dialog in a Robolectric room. Each test sets the own uid, starts
 * an owned room, pushes RoomBattle messages through RoomServer and idles it, so the dialog is
 * attached under the tag BattleResultFragment. The first test reads the dialog's scores, progress
 * and rows, then follows the award button into a gift callback registered in ServiceLocator. The
 * second follows a lost result into the seat punishment and checks that a later room shows neither
 * again. tearDown closes the room after every test, so the next one starts from a fresh room.
 */
package com.duowan.makefriends.xunhuanroom.roombattle.resultfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.room.callback.IRoomCallback;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.room.roomchat.RoomBoardModel;
import com.opensource.svgaplayer.SVGAImageView;
import com.duowan.xunyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContextHolder;
import app.core.service.ServiceLocator;
import kotlin.Triple;

@RunWith(RobolectricTestRunner.class)
public class BattleResultFragmentTest {
    @After
    public void tearDown() {
        RoomServer.closeRoom();
    }

    /**
     * Casts without a check, so id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // A pushed battle result opens the dialog in the room: scores, progress, rows; the award button opens the gift panel
    @Test
    public void pushedWinShowsResultAndOpensGiftPanel() {
        // Uid 42 matches ownerUid in the push, so the result is seen from the owner's side.
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        List<Long> giftFor = new ArrayList<>();
        // Records the uid each gift-panel opening is made for; it is registered before the push so
        // the dialog can reach it.
        IRoomCallback.IRoomVoiceViewCallback gifts = (uid, giftId, from) -> giftFor.add(uid);
        ServiceLocator.register(gifts);
        RoomServer.push("RoomBattle", "result", "{\"ownerUid\":42,\"enemyUid\":7,\"wealthUid\":9,\"wealthScore\":12345,"
                + "\"scores\":{\"42\":300,\"7\":100},\"mvpCount\":1,\"rank\":3,\"winStreak\":2}");
        // Push handling runs as posted work; idling lets it finish before the dialog is looked up.
        RoomServer.idle();

        BattleResultFragment dialog = (BattleResultFragment) room.getFragmentManager().findFragmentByTag("BattleResultFragment");
        View root = dialog.getView();
        assertEquals("300", text(root, R.id.count_win));
        assertEquals("100", text(root, R.id.count_fail));
        assertEquals("1.2W", text(root, R.id.wealth_mvp_count));
        // 300 out of a 400 total gives 75, so the bar shows the owner's share of both scores.
        assertEquals(75, ((ProgressBar) root.findViewById(R.id.title_progress)).getProgress());
        ViewGroup rows = root.findViewById(R.id.battle_result);
        assertEquals(3, rows.getChildCount());
        // The first row holds +200, the gap between the two scores in this push; the third row's
        // title is checked against its fixed label.
        assertEquals("+200", text(rows.getChildAt(0), R.id.battle_result_value));
        assertEquals("连胜积分", text(rows.getChildAt(2), R.id.battle_result_title));

        root.findViewById(R.id.goto_award_panel).performClick();
        RoomServer.idle();
        // Unregistered before asserting, so a failed assertion does not leave the callback behind
        // for other tests.
        ServiceLocator.unregister(gifts);
        assertEquals(List.of(42L), giftFor);
        // The click also dismisses the dialog.
        assertNull(room.getFragmentManager().findFragmentByTag("BattleResultFragment"));
    }

    // A lost battle's punishment plays on the owner's seat; the result does not open again in the next room
    @Test
    public void lostBattlePlaysPunishmentAndStaysShownOnce() {
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        // The config must arrive before the result, because the result's spankId 5 is looked up
        // among these finishSvga entries.
        RoomServer.push("RoomBattle", "config", "{\"finishSvga\":[{\"id\":5,\"fail_txt\":\"lost\",\"fail_svga\":\"punish.svga\"}]}");
        RoomServer.push("RoomBattle", "result", "{\"ownerUid\":42,\"enemyUid\":7,\"scores\":{\"42\":100,\"7\":300},\"spankId\":5}");
        RoomServer.idle();
        ViewGroup holder = room.findViewById(R.id.room_svga_holder);
        // Counted before the click, so the punishment player is expected at exactly this index
        // afterwards.
        int players = holder.getChildCount();

        BattleResultFragment dialog = (BattleResultFragment) room.getFragmentManager().findFragmentByTag("BattleResultFragment");
        dialog.getView().findViewById(R.id.goto_award_panel).performClick();
        RoomServer.idle();
        // Owner uid 42 goes with the fail text and file of entry 5, since the owner scored less.
        assertEquals(new Triple<>(42L, "lost", "punish.svga"), AppContextHolder.get().getModel(RoomBoardModel.class).getSeatSpanking().getValue());
        assertTrue(holder.getChildAt(players) instanceof SVGAImageView);

        RoomServer.closeRoom();
        // A second room opened after closing the first must not replay the result or the
        // punishment.
        room = RoomServer.startOwnedRoomWithNewcomer();
        RoomServer.idle();
        assertNull(room.getFragmentManager().findFragmentByTag("BattleResultFragment"));
        assertEquals(players, ((ViewGroup) room.findViewById(R.id.room_svga_holder)).getChildCount());
    }
}
