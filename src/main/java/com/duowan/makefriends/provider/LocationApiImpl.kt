/*
 * Answers location questions from Android's LocationManager, the app's PermissionHelper records
 * and the last fix LocationLogic kept. Location counts as open only when the service is enabled
 * and fine or coarse permission is held. Coordinates are -1.0 when no fix exists. The permission
 * request asks for fine location, starts LocationLogic only when it is granted, and reports the
 * outcome either way.
 */
package com.duowan.makefriends.provider

import android.Manifest
import android.content.Context
import android.location.LocationManager
import androidx.fragment.app.FragmentActivity
import app.base.kit.core.model.Pair2
import app.context.AppContextHolder
import app.feedback.LocationLogic
import com.duowan.makefriends.common.provider.app.ILocationApi
import com.duowan.makefriends.framework.util.PermissionHelper

/** ILocationApi on Android's location service and the app's permission records. */
class LocationApiImpl : ILocationApi {
    override fun isLocationOpen(): Boolean {
        // A missing location service counts as closed.
        val manager = AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return manager != null && manager.isLocationEnabled &&
            (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /** Recorded as a refused request, so the next request goes the way of a denied permission. */
    override fun permissionDeny() {
        PermissionHelper.markPermissionRequested(Manifest.permission.ACCESS_FINE_LOCATION, AppContextHolder.getContext())
    }

    override fun checkLocationPermission(): Boolean =
        PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || PermissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun getPrivacyLocationEnable(): Boolean = !PermissionHelper.isPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun getlatitude(): Double = LocationLogic.getInstance().lastLocation?.latitude ?: -1.0

    /**
     * Longitude comes first here, but distanceBetween takes latitude first, so each pair is
     * swapped. The result is in metres: points one degree of latitude apart give about 111 km.
     */
    override fun getDistanceFromLongLat(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(lat1, lng1, lat2, lng2, result)
        return result[0].toDouble()
    }

    override fun getLongitude(): Double = LocationLogic.getInstance().lastLocation?.longitude ?: -1.0

    override fun getlatitude2(): Double = LocationLogic.getInstance().getLastLocation()?.latitude ?: -1.0

    override fun getLongitude2(): Double = LocationLogic.getInstance().getLastLocation()?.longitude ?: -1.0

    override fun requestLocationPermissionAndStartLocation(activity: FragmentActivity, showGuide: Boolean, result: (Boolean) -> Unit, tips: Pair2<String, String>?, showRequestDlg: Boolean) {
        // The result gets the grant state whether or not location was started; showGuide,
        // showRequestDlg and tips are passed straight through.
        PermissionHelper.requestPermissionWithTip(activity, { permission ->
            if (permission.granted) {
                LocationLogic.getInstance().start()
            }
            result(permission.granted)
        }, Manifest.permission.ACCESS_FINE_LOCATION, showGuide, false, showRequestDlg, tips)
    }
}
