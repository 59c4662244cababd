package com.duowan.makefriends.metrics

import android.os.SystemClock
import base.log.Logger
import com.duowan.makefriends.common.provider.app.ILoginMetricsReport

/** Logs each timing point with the time since boot; nothing is sent anywhere. */
class LoginMetricsReportImpl : ILoginMetricsReport {
    override fun startLogin() = mark("startLogin")

    override fun startSvcConnect() = mark("startSvcConnect")

    override fun onSvcConnected() = mark("svcConnected")

    override fun onSvcReadyResult() = mark("svcReady")

    private fun mark(point: String) = Logger.info("LoginMetrics", "%s at %d ms", point, SystemClock.elapsedRealtime())
}
