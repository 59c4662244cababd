/*
 * Covers the video chat screen under Robolectric. The screen opens from a room's tool menu and
 * loads its owner through RoomServer requests that are answered by name with JSON. The beauty
 * filter is tied to the activity's life, minimising depends on the overlay permission, and
 * refusing the camera request closes the screen. Overlay permission is switched with
 * ShadowSettings. The confirm dialog is found by its fragment tag and the camera dialog through
 * ShadowAlertDialog.
 */
package com.duowan.makefriends.videoroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.sdkp.media.ThunderManager;
import com.duowan.makefriends.sdkp.media.video.VideoBeautyModule;
import com.duowan.makefriends.common.ui.dialog.CommonConfirmDialog;
import com.duowan.xunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {

    /**
     * A rule must be a public field for JUnit to apply it, and it wraps every test in this class.
     */
    @Rule
    public final TestRule server = RoomServer.rule();

    /**
     * Draining the engine handler first means the flag reflects every attach or destroy already
     * posted.
     */
    private static boolean beautyOn() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThunderManager.Companion.getHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ((VideoBeautyModule) ThunderManager.Companion.getModule("VideoBeautyModule")).isBeautyEnabled$xunyou();
    }

    // The room's tool menu opens its video screen: the owner's area shows the joined room's owner,
    // and the camera's beauty filter runs while the screen lives.
    @Test
    public void videoScreenFromTheRoomShowsItsOwnerWithBeauty() throws Exception {
        // Granting the camera up front keeps the screen from raising the explaining dialog seen in
        // the refusal test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        room.findViewById(R.id.room_tool_button).performClick();
        room.findViewById(R.id.room_tool_video).performClick();
        // The intent the room started is handed to a new controller, so the video screen receives
        // whatever extras the room set.
        ActivityController<VideoChatActivity> video =
                Robolectric.buildActivity(VideoChatActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        // The room info request carries sid 5, the id of the joined room.
        assertEquals(5L, RoomServer.args("getRoomInfo").getLongValue("sid"));
        // Owner uid 7 in this reply leads the screen to look up that user, whose reply then
        // supplies the nickname.
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":7}}");
        // Idling after each reply lets the next request be made before it is answered.
        RoomServer.idle();
        RoomServer.reply("queryUserInfo", "{\"uid\":7,\"nickname\":\"Owner\"}");
        RoomServer.idle();
        View owner = video.get().findViewById(R.id.video_owner_info);
        assertEquals("Owner", ((TextView) owner.findViewById(R.id.tv_owner_name)).getText().toString());
        assertTrue(beautyOn());

        // Stepping through pause, stop and destroy releases the filter, which beautyOn then reads
        // as off.
        video.pause().stop().destroy();
        assertFalse(beautyOn());
    }

    // Minimising asks for the overlay permission first; once held, the room floats and the screen closes.
    @Test
    public void minimiseAsksOverlayPermissionThenFloats() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Overlays are refused at first, so the minimise button shows the confirm dialog rather
        // than floating the room.
        ShadowSettings.setCanDrawOverlays(false);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();

        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonConfirmDialog dialog = (CommonConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Confirming the dialog opens the system overlay settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Opening settings leaves the video screen open.
        assertFalse(activity.isFinishing());

        // With the permission now held, a second click floats the room and finishes the screen.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    // Without the camera the screen explains and asks for it; a refusal closes the screen.
    @Test
    public void refusedCameraClosesTheScreen() throws Exception {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        // The dialog appears after asynchronous work. The loop idles the main looper and sleeps 10
        // ms, up to 200 times or about two seconds, until a dialog exists.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(activity.isFinishing());
        // The negative button is the refusal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing also happens asynchronously, so the same bounded idle-and-sleep loop waits for
        // finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    // Declining the overlay dialog neither floats the room nor opens the settings.
    @Test
    public void declinedOverlayDialogKeepsTheScreen() {
        // Overlays are refused, so the minimise click brings up the confirm dialog.
        ShadowSettings.setCanDrawOverlays(false);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonConfirmDialog dialog = (CommonConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog");
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No next started activity means the settings screen was not opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
