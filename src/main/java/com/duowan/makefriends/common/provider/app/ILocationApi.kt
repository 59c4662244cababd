package com.duowan.makefriends.common.provider.app

/** The device's location for the app: whether it can be had, and what follows a refusal. */
interface ILocationApi {
    /** True when location is switched on and the app may use it. */
    fun isLocationOpen(): Boolean

    /** The location source reported that the permission is refused. */
    fun permissionDeny()

    /** True when the app holds a location permission. */
    fun checkLocationPermission(): Boolean

    /** The user has not refused location to the app. */
    fun getPrivacyLocationEnable(): Boolean

    /** The last known fix, -1 when there is none. */
    fun getlatitude(): Double

    /** The distance in metres between two points given as longitude and latitude. */
    fun getDistanceFromLongLat(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double

    fun getLongitude(): Double

    /** The same last fix (callers ask for it under both names). */
    fun getlatitude2(): Double

    fun getLongitude2(): Double

    /**
     * Asks for the location permission (with the app's explanation first when [showRequestDlg],
     * the settings guide when refused before and [showGuide]); when granted, starts locating.
     * [result] gets whether it was granted.
     */
    fun requestLocationPermissionAndStartLocation(activity: androidx.fragment.app.FragmentActivity, showGuide: Boolean, result: (Boolean) -> Unit, tips: app.base.kit.core.model.Pair2<String, String>?, showRequestDlg: Boolean)
}
