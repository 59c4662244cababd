/*
 * Checks that the main screen's resume starts locating only when coarse location is granted and
 * the network provider is enabled, and that destroying the screen releases the client.
 * LocationLogic's singleton is reset first, so the client seen is created during this test.
 */
package com.duowan.makefriends.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import com.duowan.makefriends.framework.util.PermissionHelper;
import com.duowan.makefriends.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.feedback.LocationLogic;

@RunWith(RobolectricTestRunner.class)
public class ScheduleLocationReportHandlerTest {

    // The main screen's resume takes a location fix once location is open; its destroy releases the client
    @Test
    public void mainScreenResumeStartsLocatingWhenLocationIsOpenAndDestroyReleasesTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.appContext = app;
        LocationLogic.instance = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup ran resume without the permission, so no client was created.
        assertNull(LocationLogic.getInstance().locationClient);
        // Pausing first lets the later resume run the location check again under the new
        // conditions.
        main.pause();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric's LocationManager shadow is told that the network provider is on, completing
        // the "location is open" condition.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.resume();
        assertNotNull(LocationLogic.getInstance().locationClient);

        main.pause().stop().destroy();
        assertNull(LocationLogic.getInstance().locationClient);
    }
}
