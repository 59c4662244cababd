/*
 * Obtains the device location through the AMap location client, keeps the last result in memory
 * and caches it per user so it survives restarts. The class is used as a lazily created singleton.
 * init restores the cached city and coordinates. start or startForceLocation builds the client on
 * first use and requests a fix. release destroys the client, so a later start builds a fresh one.
 * Results come back through LocationChangeListener, which routes them by error code to
 * saveLocation, onPermissionDenied or onLocationFailed; each path notifies the app through a
 * ServiceLocator callback or the ILocationApi. getDistance is a standalone great-circle helper.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.duowan.makefriends.common.provider.app.ILocationApi;
import com.duowan.makefriends.common.provider.location.callback.LocationCallback;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import app.context.AppContextHolder;

import base.log.Logger;

import app.core.service.ServiceLocator;
import app.core.base.feedback.cache.LocationCache;

public class LocationLogic {
    /**
     * Created on the first getInstance call and then held for the lifetime of the process.
     */
    public static LocationLogic instance;

    public final Context context;
    public LocationChangeListener locationListener;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public AMapLocation lastLocation;
    /**
     * Milliseconds between continuous fixes, so 180000 is three minutes. It is read only when
     * createClientOption runs, so a change applies only to clients created afterwards.
     */
    public long locationInterval = 180000;

    public static LocationLogic getInstance() {
        if (instance == null) {
            instance = new LocationLogic();
        }
        return instance;
    }

    /**
     * The privacy flags are set here so they are in place before createLocationClient constructs
     * any AMapLocationClient.
     */
    public LocationLogic() {
        this.context = AppContextHolder.getContext();
        locationListener = new LocationChangeListener();
        this.locationClient = null;
        this.locationOption = null;

        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

    }

    /**
     * These static dispatchers let the inner listener call into the outer instance it was created
     * for.
     */
    public static void dispatchSuccess(LocationLogic logic, AMapLocation location) {
        logic.saveLocation(location);
    }

    public static void dispatchPermissionDeny(LocationLogic logic) {
        logic.onPermissionDenied();
    }

    public static void dispatchFailure(LocationLogic logic, AMapLocation location) {
        logic.onLocationFailed(location);
    }

    /**
     * Does nothing when no client exists; after this call, start creates a new client with fresh
     * options.
     */
    public void release() {
        Logger.debug("LocationLogic", "unInitLogic");

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Returns the last known city only while the location service reports location as open.
     * Otherwise, or before any fix or cached value exists, it returns a fixed fallback string.
     */
    public String getCity() {
        ILocationApi location = ServiceLocator.get(ILocationApi.class);
        if (location.isLocationOpen()) {
            if (lastLocation != null) {
                return lastLocation.getCity();
            }
        }

        return "火星";

    }

    /**
     * Restores the cached location so that getCity and getLastLocation have a value before the
     * first fix arrives; always returns true.
     */
    public boolean init() {
        Logger.debug("LocationLogic", "initLogic");
        loadLocation();
        return true;
    }

    /**
     * A client left from an earlier call is reused. If client creation fails, nothing is started
     * and no listener callback fires.
     */
    public void start() {
        Logger.info("LocationLogic", "[start]");
        if (this.locationClient == null) {
            createLocationClient();
        }
        if (this.locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * 开始强制定位
     */
    public void startForceLocation() {
        // Follows the same steps as start; only the log message differs.
        Logger.info("LocationLogic", "[startForceLocation] start location");
        if (this.locationClient == null) {
            createLocationClient();
        }
        if (this.locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * Clearing lastLocation makes getCity return its fallback until a new fix arrives or init
     * reloads the cache.
     */
    public final void onPermissionDenied() {
        Logger.info("LocationLogic", "[onLocationPermissionDeny]");
        lastLocation = null;
        ILocationApi location = ServiceLocator.get(ILocationApi.class);
        location.permissionDeny();

    }

    /**
     * Configures a single high-accuracy fix with an address, using HTTP with a 30-second request
     * timeout, allowing cached and Wi-Fi scan results and not using device sensors.
     */
    public final AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否gps优先
        option.setGpsFirst(false);

        // 设置网络请求超时时间
        option.setHttpTimeOut(30000);

        // 设置连续定位间隔
        option.setInterval(locationInterval);

        // 设置是否需要地址返回
        option.setNeedAddress(true);

        //单次定位
        option.setOnceLocation(true);

        option.setOnceLocationLatest(false);

        // setLocationProtocol is static, so it changes the protocol for the whole SDK, not only
        // for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置http协议

        // 不使用设备传感器
        option.setSensorEnable(false);

        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    /**
     * lastLocation is set before the update callback fires, so listeners that read getLastLocation
     * or getCity see the new fix.
     */
    public final void saveLocation(AMapLocation location) {
        lastLocation = location;

        LocationCallback.OnLocationUpdate locationCb = ServiceLocator.callback(LocationCallback.OnLocationUpdate.class);
        locationCb.onLocationUpdateSuccess();
        try {
            Logger.info("LocationLogic", "Location success:" + lastLocation.getAddress());
        } catch (Exception e) {
            Logger.warn("LocationLogic", "->onLocationChanged:" + e);
        }

        // Values are stored as strings under the current user's id; the coordinates are built by
        // concatenation and parsed back by loadLocation. The province is written here but not
        // restored.
        LocationCache.Accessor instance = LocationCache.ACCESSOR;
        instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).put("local_city", location.getCity());
        instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).put("local_latitude", "" + location.getLatitude());
        instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).put("local_longitude", "" + location.getLongitude());
        instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).put("local_province", location.getProvince());

    }

    @Nullable
    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Rebuilds lastLocation only when latitude, longitude and city are all non-empty, and reads
     * back only those three fields.
     */
    public final void loadLocation() {
        LocationCache.Accessor instance = LocationCache.ACCESSOR;
        String latitude = instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).getString("local_latitude", "");
        String longitude = instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).getString("local_longitude", "");
        String city = instance.of(context, ServiceLocator.get(ILogin.class).getMyUid()).getString("local_city", "");
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(city)) {
            try {
                lastLocation = new AMapLocation("");
                lastLocation.setCity(city);
                // A malformed number is logged; by then lastLocation has already been replaced and
                // holds the city set before the failure.
                lastLocation.setLatitude(Double.parseDouble(latitude));
                lastLocation.setLongitude(Double.parseDouble(longitude));
            } catch (Throwable e) {
                Logger.error("LocationLogic", "load fail", e);
            }

        }

    }

    /**
     * The listener also sends null here; in that case the logged message is empty apart from its
     * prefix.
     */
    public final void onLocationFailed(AMapLocation location) {
        LocationCallback.OnLocationUpdate locationCb = ServiceLocator.callback(LocationCallback.OnLocationUpdate.class);
        locationCb.onLocationUpdateFail();
        StringBuilder sb = new StringBuilder();
        if (location != null) {
            sb.append("Location fail:").append(location.getErrorInfo()).append("[").append(location.getErrorCode()).append("]");
        }
        Logger.info("LocationLogic", "[onLocationUpdateFail] msg: " + sb.toString());
    }

    /**
     * 创建和设置客户端
     */
    public final void createLocationClient() {
        // If the constructor throws, locationClient keeps its previous value and no option or
        // listener is attached.
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.locationOption = createClientOption();
        locationClient.setLocationOption(this.locationOption);
        // The same listener instance is shared by every client this object creates, so results
        // always reach this LocationLogic.
        locationClient.setLocationListener(this.locationListener);
    }

    /**
     * Example: 180 degrees gives π radians.
     */
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    /**
     * 根据两点经纬度计算距离，返回公里
     * 也可使用android.location.Location，调用方法.distanceTo()也可
     *
     * @param lng1  第一点经度
     * @param lat1  第一点纬度
     * @param lng2  第二点经度
     * @param lat2  第二点纬度
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {

        // Haversine formula on a sphere of radius 6371 km, with a and b the latitude and longitude
        // differences in radians. Two points on the same meridian one degree of latitude apart
        // give s = 2·asin(sin 0.5°) ≈ 0.017453 radians, and 0.017453 × 6371 ≈ 111.19 km.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);

        double a = radLat1 - radLat2;
        double b = toRadians(lng1 - lng2);

        double s = 2 * Math.asin(Math.sqrt(
                Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));

        double EARTH_RADIUS = 6371.0; // 近似地球半径
        s = EARTH_RADIUS * s; //km
        Logger.debug("LocationLogic", "getDistanceFromLongLat lng1:%.2f，lat1:%.2f，lng2:%.2f，lat2:%.2f，d:%.2f km", lng1, lat1, lng2, lat2, s);
        return s;
    }

    /**
     * Error code 0 counts as success and 12 as a permission denial; any other code, and a null
     * location, counts as a failure.
     */
    public class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == 0) {
                dispatchSuccess(LocationLogic.this, location);
            } else if (location != null && location.getErrorCode() == 12) {
                dispatchPermissionDeny(LocationLogic.this);
            } else {
                dispatchFailure(LocationLogic.this, location);
            }
        }
    }

}
