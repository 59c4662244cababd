// Stand-in for the AMap location SDK's client: fixes come from Android's LocationManager (and Geocoder for the address), delivered on the main looper.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;

    /** Like the SDK, refuses to work until the privacy terms were shown and agreed to. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("location privacy terms not agreed");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(failure(12, "location permission missing"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = pickProvider(manager);
        if (provider == null) {
            deliver(failure(13, "location service off"));
            return;
        }
        stopLocation();
        Location last = manager.getLastKnownLocation(provider);
        if (last != null && option.isOnceLocation()) {
            deliver(fix(last));
            return;
        }
        updates = location -> {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(fix(location));
        };
        // Any interval goes straight to LocationManager as the minimum time between updates, while
        // AMap raises an interval below 1000 ms to 1000 ms.
        manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
    }

    /**
     * This only stops updates and drops the listener, so a later startLocation still runs but
     * tells no one; AMap's onDestroy releases the client, which must then be created again.
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private String pickProvider(LocationManager manager) {
        if (manager == null) {
            return null;
        }
        String first = option.isGpsFirst() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = option.isGpsFirst() ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(first)) {
            return first;
        }
        return manager.isProviderEnabled(second) ? second : null;
    }

    private AMapLocation fix(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.setCity(address.getLocality());
                    result.setProvince(address.getAdminArea());
                    result.setAddress(address.getAddressLine(0));
                }
            } catch (Exception ignored) {
                // No address: the fix is delivered with coordinates only.
            }
        }
        return result;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
