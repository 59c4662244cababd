/*
 * Tests PermissionHelper.requestPermissionWithTip, which reports a Permission result to a Kotlin
 * callback. It asks the system through a fragment tagged "PermissionsHelp" and records a refusal
 * in the default SharedPreferences under the permission name. A later request after a refusal is
 * answered at once and shows a settings guide dialog. Results arrive asynchronously, so await
 * drives the main looper until a condition holds. setUp points the helper's static context at this
 * test's Application and builds a fresh activity.
 */
package com.duowan.makefriends.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.duowan.xunyou.R;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.PermissionsHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so the callback can add results from any thread while await reads the
     * list.
     */
    private final List<Permission> results = new CopyOnWriteArrayList<>();
    /**
     * A Kotlin Function1 must return Unit, so the lambda returns Unit.INSTANCE after recording the
     * result.
     */
    private final Function1<Permission, Unit> record = p -> {
        results.add(p);
        return Unit.INSTANCE;
    };
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The helper keeps the context of the process it was loaded in; each test runs a new Application.
        PermissionHelper.appContext = app;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Tries up to 100 times, each time advancing the main looper 10 ms and sleeping 10 ms. It
     * asserts at the end, so a condition that never holds fails here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void grantedPermissionIsReportedGrantedAndLeavesNoDeniedFlag() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission already granted, the callback reports granted and no refusal flag is
        // stored.
        PermissionHelper.requestPermissionWithTip(activity, record, Manifest.permission.CAMERA, true, true, true, null);
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).granted);
        assertFalse(PermissionHelper.isPermissionDenied(Manifest.permission.CAMERA));
    }

    @Test
    public void refusalStoresTheFlagAndTheNextRequestShowsTheSettingsGuide() throws Exception {
        PermissionHelper.requestPermissionWithTip(activity, record, Manifest.permission.CAMERA, true, true, false, null);
        // The request runs through a fragment on the platform fragment manager. The test waits for
        // it, then answers its onRequestPermissionsResult with DENIED, as the system would.
        await(() -> activity.getFragmentManager().findFragmentByTag("PermissionsHelp") != null);
        PermissionsHelp.RequestFragment asking = (PermissionsHelp.RequestFragment) activity.getFragmentManager().findFragmentByTag("PermissionsHelp");
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> !results.isEmpty());
        assertFalse(results.get(0).granted);
        // The refusal is stored as true under the permission name in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Manifest.permission.CAMERA, false));
        assertTrue(PermissionHelper.isPermissionDenied(Manifest.permission.CAMERA));

        results.clear();
        // The second request is refused without a system prompt, and the settings guide dialog is
        // shown.
        PermissionHelper.requestPermissionWithTip(activity, record, Manifest.permission.CAMERA, true, true, false, null);
        await(() -> !results.isEmpty() && ShadowDialog.getLatestDialog() != null);
        assertFalse(results.get(0).granted);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide's title is the tip text for the permission, and its button carries the
        // settings label.
        assertEquals(PermissionHelper.getPermissionTip(Manifest.permission.CAMERA),
                ((TextView) guide.findViewById(R.id.msg_box_title)).getText().toString());
        assertEquals("去设置", ((TextView) guide.findViewById(R.id.msg_box_button)).getText().toString());

        // A later grant in the system settings ends the denied state although the flag stays.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionHelper.isPermissionDenied(Manifest.permission.CAMERA));
    }

    @Test
    public void decliningTheExplanationReportsDenialWithoutAskingTheSystem() throws Exception {
        // With these flags, an explanation AlertDialog appears first; its negative button
        // declines.
        PermissionHelper.requestPermissionWithTip(activity, record, Manifest.permission.RECORD_AUDIO, false, false, true, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !results.isEmpty());
        assertFalse(results.get(0).granted);
        // Declining reports a denial without adding the request fragment and without a system
        // permission request.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("PermissionsHelp"));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
