package com.duowan.makefriends.common.provider.location.callback

interface LocationCallback {
    /** Told after each location attempt. */
    interface OnLocationUpdate {
        fun onLocationUpdateSuccess()

        fun onLocationUpdateFail()
    }
}
