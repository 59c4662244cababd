package com.duowan.makefriends.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.duowan.makefriends.framework.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feedback.LocationLogic;

@RunWith(RobolectricTestRunner.class)
public class ScheduleLocationReportHandlerTest {

    private static class Screen implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void resumeStartsLocatingWhenLocationIsOpenAndDestroyReleasesTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.appContext = app;
        LocationLogic.instance = null;
        Screen screen = new Screen();
        screen.registry.addObserver(new ScheduleLocationReportHandler());

        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertNull(LocationLogic.getInstance().locationClient);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertNotNull(LocationLogic.getInstance().locationClient);

        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertNull(LocationLogic.getInstance().locationClient);
    }
}
