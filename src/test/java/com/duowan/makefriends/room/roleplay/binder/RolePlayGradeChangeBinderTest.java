/*
 * Tests the role-grade panel that the owner opens from the room's tool menu. The panel lists users
 * with their grade costs from queryGradeItems. An upgrade is sent only once a diamond balance
 * covering the cost is known. Without one, the upgrade click sends the user to recharge instead.
 */
package com.duowan.makefriends.room.roleplay.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.app.callback.INativeCallback;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.room.roleplay.RolePlayGradeChangeFragment;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RolePlayGradeChangeBinderTest {

    /**
     * Clears recorded requests before each test and leaves the room after it.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    /** The role-grade panel opened from the room's tool menu, showing user 9 at grade 2 (up costs 50 diamonds). */
    private static View gradeRow() {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        room.findViewById(R.id.room_tool_button).performClick();
        room.findViewById(R.id.room_tool_grade).performClick();
        room.getFragmentManager().executePendingTransactions();
        RolePlayGradeChangeFragment panel = (RolePlayGradeChangeFragment) room.getSupportFragmentManager().findFragmentByTag("RolePlayGradeChangeFragment");
        // One item: user 9 at level 2, upgrade cost 50, downgrade cost 1,000,000 for both normal
        // and privileged users.
        RoomServer.reply("queryGradeItems", "[{\"uid\":9,\"roomId\":5,\"iconIndex\":1,\"isGradeDownVisible\":true,"
                + "\"info\":{\"level\":2,\"levelName\":\"L2\",\"normalUpgradeCost\":50,\"privilegedUpgradeCost\":50,"
                + "\"normalDowngradeCost\":1000000,\"privilegedDowngradeCost\":1000000}}]");
        RoomServer.idle();
        // The panel's first child is the row for user 9.
        return ((android.view.ViewGroup) panel.getView()).getChildAt(0);
    }

    // Raising a role costs diamonds; unpaid (no balance) leads to the recharge entrance instead.
    @Test
    public void upgradeWithoutDiamondsGoesToRechargeAndWithEnoughIsSent() {
        View row = gradeRow();
        assertEquals("50 钻", ((TextView) row.findViewById(R.id.tv_user_grade_up)).getText().toString());
        // The downgrade cost of 1,000,000 is shown in units of ten thousand, with one decimal
        // place: 100.0.
        assertEquals("100.0万 钻", ((TextView) row.findViewById(R.id.tv_user_grade_down)).getText().toString());

        // No diamond balance has been fetched yet, so the click sends an entranceRequest and shows
        // a balance tip. No upgradeUser request goes out.
        row.findViewById(R.id.iv_user_grade_up).performClick();
        assertEquals("35", RoomServer.args("entranceRequest").getString("entrance"));
        RoomServer.idle();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertNull(RoomServer.latest("upgradeUser"));

        // The init-info notification makes the app query the diamond balance. A balance of 50
        // equals the upgrade cost of 50, so the next click is allowed.
        ServiceLocator.callback(INativeCallback.QueryInitInfoNotificationCallback.class).onQueryInitInfoNotification();
        RoomServer.reply("queryDiamondBalance", "{\"diamond\":50}");
        row.findViewById(R.id.iv_user_grade_up).performClick();
        // The requested level is 3, one above the current 2, and the cost sent is the 50 shown.
        assertEquals(3, RoomServer.args("upgradeUser").getIntValue("level"));
        assertEquals(50L, RoomServer.args("upgradeUser").getLongValue("cost"));
    }
}
