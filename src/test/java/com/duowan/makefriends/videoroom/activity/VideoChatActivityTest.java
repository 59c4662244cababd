package com.duowan.makefriends.videoroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.duowan.makefriends.common.provider.videoroom.api.IVideoRoomProvider;
import com.duowan.makefriends.common.ui.dialog.CommonConfirmDialog;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {

    // H5: minimising asks for the overlay permission first; once held, the room floats and the screen closes.
    @Test
    public void minimiseAsksOverlayPermissionThenFloats() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(false);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        IVideoRoomProvider provider = ServiceLocator.get(IVideoRoomProvider.class);

        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonConfirmDialog dialog = (CommonConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertFalse(activity.isFinishing());
        assertFalse(provider.isSmallRoom());

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(provider.isSmallRoom());
    }

    // H5: declining the overlay dialog neither floats the room nor opens the settings.
    @Test
    public void declinedOverlayDialogKeepsTheScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        activity.findViewById(R.id.iv_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonConfirmDialog dialog = (CommonConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog");
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(ServiceLocator.get(IVideoRoomProvider.class).isSmallRoom());
    }
}
