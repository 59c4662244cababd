// Stand-in for the AMap location SDK's client options; the stand-in client reads interval, once-only, gps-first and need-address.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    public enum GeoLanguage { DEFAULT }

    private boolean gpsFirst;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;

    public static void setLocationProtocol(AMapLocationProtocol value) {
    }

    /**
     * The mode is ignored here and the provider comes from gps-first alone, unlike AMap, where
     * Hight_Accuracy uses both GPS and network positioning.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode value) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean value) {
        gpsFirst = value;
        return this;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public AMapLocationClientOption setHttpTimeOut(long value) {
        return this;
    }

    public AMapLocationClientOption setInterval(long value) {
        interval = value;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setNeedAddress(boolean value) {
        needAddress = value;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setOnceLocation(boolean value) {
        onceLocation = value;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * Ignored here, while in AMap a once-only request then waits up to a few seconds for its most
     * accurate fix.
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean value) {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean value) {
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean value) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean value) {
        return this;
    }

    public AMapLocationClientOption setGeoLanguage(GeoLanguage value) {
        return this;
    }
}
