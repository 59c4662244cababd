package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.misc.viewmodel.FavouriteRoomViewModel;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.core.feedback.model.room.data.RoomInfo;

@RunWith(RobolectricTestRunner.class)
public class FavouriteRoomAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Favourite rooms: rows show the room or "no room"; tap opens the profile; long press unfollows over the server.
    @Test
    public void rowsShowRoomsAndLongPressUnfollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        UserInfo owner = new UserInfo();
        owner.uid = 11L;
        owner.nickname = "Ann";
        FavouriteRoomAdapter adapter = new FavouriteRoomAdapter();
        adapter.setItems(Arrays.asList(
                new FavouriteRoomViewModel.Item(11L, owner, new RoomInfo(300L, "Tea", true), 300L),
                new FavouriteRoomViewModel.Item(12L, owner, new RoomInfo(0L, "", false), 77L)));

        View first = adapter.getView(0, null, parent);
        assertEquals("Tea", text(first, R.id.tv_favorite_room_name));
        assertEquals("300", text(first, R.id.tv_favorite_room_id));
        assertEquals("Ann", text(first, R.id.tv_favorite_room_owner));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_lock).getVisibility());
        View second = adapter.getView(1, first, parent);
        assertEquals(first, second);
        assertEquals("Ta还没有房间", text(second, R.id.tv_favorite_room_name));
        assertEquals("77", text(second, R.id.tv_favorite_room_id));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_lock).getVisibility());

        second.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertNotNull(profile);

        second.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        int before = Hydra.hydra().sent.size();
        clickFirstButton();
        List<Object> call = Hydra.hydra().sent.get(Hydra.hydra().sent.size() - 1);
        assertEquals(before + 1, Hydra.hydra().sent.size());
        assertEquals("unfollow", ((RPCParam) call.get(1)).funcName);
        assertEquals("{\"uid\":12}", new String(((RPCParam) call.get(1)).protoData));
    }

    // A row reused for a user whose info has not come yet shows nothing of the user it showed before.
    @Test
    public void rowReusedBeforeUserInfoComesDropsThePreviousUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        UserInfo owner = new UserInfo();
        owner.nickname = "Ann";
        FavouriteRoomAdapter adapter = new FavouriteRoomAdapter();
        adapter.setItems(Arrays.asList(
                new FavouriteRoomViewModel.Item(11L, owner, new RoomInfo(300L, "Tea", true), 300L),
                new FavouriteRoomViewModel.Item(12L, null, null, 0L)));

        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.tv_favorite_room_owner));
        assertEquals("", text(row, R.id.tv_favorite_room_name));
        assertEquals("", text(row, R.id.tv_favorite_room_id));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_lock).getVisibility());
    }

    private static void clickFirstButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
