package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.duowan.makefriends.common.provider.location.callback.LocationCallback;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.framework.util.PermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class LocationLogicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] updates = new int[2];
    private final LocationCallback.OnLocationUpdate receiver = new LocationCallback.OnLocationUpdate() {
        @Override
        public void onLocationUpdateSuccess() {
            updates[0]++;
        }

        @Override
        public void onLocationUpdateFail() {
            updates[1]++;
        }
    };

    @Before
    public void setUp() {
        PermissionHelper.appContext = app;
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        ServiceLocator.register(receiver);
    }

    @After
    public void tearDown() {
        ServiceLocator.unregister(receiver);
    }

    @Test
    public void savedFixIsToldAndRestoredForTheSameUserAndGivesTheCityOnlyWhenLocationIsOpen() {
        AMapLocation fix = new AMapLocation("");
        fix.setCity("Hangzhou");
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        new LocationLogic().saveLocation(fix);
        assertEquals(1, updates[0]);

        LocationLogic restored = new LocationLogic();
        restored.init();
        assertEquals("Hangzhou", restored.getLastLocation().getCity());
        assertEquals(30.25, restored.getLastLocation().getLatitude(), 0);
        assertEquals(120.17, restored.getLastLocation().getLongitude(), 0);
        assertEquals("火星", restored.getCity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Hangzhou", restored.getCity());

        ServiceLocator.get(ILogin.class).setMyUid(43L);
        LocationLogic otherUser = new LocationLogic();
        otherUser.init();
        assertNull(otherUser.getLastLocation());
    }

    @Test
    public void startWithoutPermissionCountsAsDenialAndServiceOffAsFailure() {
        LocationLogic logic = new LocationLogic();
        logic.lastLocation = new AMapLocation("");
        logic.start();
        assertNull(logic.getLastLocation());
        assertTrue(PermissionHelper.isPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(0, updates[0] + updates[1]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        logic.start();
        assertEquals(1, updates[1]);
    }

    @Test
    public void grantedStartDeliversTheDevicesFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location known = new Location(LocationManager.NETWORK_PROVIDER);
        known.setLatitude(1.5);
        known.setLongitude(2.5);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);

        LocationLogic logic = new LocationLogic();
        logic.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates[0]);
        assertEquals(1.5, logic.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void clientRefusedBySdkLeavesStartHarmless() {
        LocationLogic logic = new LocationLogic();
        AMapLocationClient.updatePrivacyAgree(app, false);
        logic.start();
        logic.startForceLocation();
        assertNull(logic.locationClient);
        assertEquals(0, updates[0] + updates[1]);

        logic.release();
        assertNull(logic.locationClient);
    }
}
