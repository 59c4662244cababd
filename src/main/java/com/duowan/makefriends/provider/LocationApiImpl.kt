package com.duowan.makefriends.provider

import android.Manifest
import android.content.Context
import android.location.LocationManager
import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.app.ILocationApi
import com.duowan.makefriends.framework.util.PermissionHelper

/** ILocationApi on Android's location service and the app's permission records. */
class LocationApiImpl : ILocationApi {
    override fun isLocationOpen(): Boolean {
        val manager = AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return manager != null && manager.isLocationEnabled &&
            (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /** Recorded as a refused request, so the next request goes the way of a denied permission. */
    override fun permissionDeny() {
        PermissionHelper.markPermissionRequested(Manifest.permission.ACCESS_FINE_LOCATION, AppContextHolder.getContext())
    }
}
