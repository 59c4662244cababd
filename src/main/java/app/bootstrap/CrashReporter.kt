/*
 * Sets up crash and ANR reporting through CrashReport and keeps an early-crash counter held by
 * CrashCounter. initCrashReport must run first: it records startTime, configures the SDK, attaches
 * device info, registers the ANR listener and crash callbacks, schedules ClearCrashCountTask on
 * the main looper 10 s later and finally sets fdFile. A crash inside that 10 s window cancels the
 * clear and counts toward the limit, while surviving the window clears the count.
 * handleExcessiveCrashes lets a caller check that limit, and logFdLinks and AnrListener feed logs
 * to the reporter when a crash or ANR is caught.
 */
package app.bootstrap

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.system.Os
import android.widget.Toast
import app.common.device.Abi64Checker
import app.core.service.ServiceLocator
import app.file.storage.ToastHelper
import app.common.core.crash.CrashCounter
import com.duowan.makefriends.common.CommonModel
import com.duowan.makefriends.common.log.ILogApi
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo
import com.duowan.makefriends.sdk.HiidoApi
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector
import base.log.Logger
import java.io.File
import java.util.Arrays

/**
 * Crash and ANR reporting setup. Crashes within the first 10 seconds after init
 * are counted; once the app has run for 10 seconds the count is cleared.
 */
object CrashReporter {

    private const val CRASH_URL = "https://crash-reporting.example/crash/reporting"
    private const val ANR_URL = "https://crash-reporting.example/anr/reporting"
    private const val FEEDBACK_URL = "https://crash-reporting.example/feedback/reporting"
    private const val DAU_URL = "https://crash-reporting.example/dau/reporting"

    fun initCrashReport(context: Context) {
        try {
            // Taken before SDK setup so appRunTime in the crash callback measures from the start
            // of init.
            startTime = SystemClock.elapsedRealtime()

            val builder = CrashReport.CrashReportBuilder()
                .setContext(context)
                .setAppId("YOUR_CRASH_REPORT_APP_ID")
                .setAppMarket(ChannelMarketInfo.getChannel())
                .setGUid(HiidoApi.getHdid2())
                .setCrashUrl(CRASH_URL)
                .setAnrUrl(ANR_URL)
                .setDauUrl(DAU_URL)
                .setFeedbackUrl(FEEDBACK_URL)
                .openHprof(false)
            CrashReport.init(builder)

            val extInfo = mutableMapOf<String, String>()
            var version = CommonModel.getAppVersion(context)
            // Snapshot builds get a suffix, e.g. "2.1-SNAPSHOT" becomes "2.1-SNAPSHOT-128"; a null
            // version skips this.
            if (version != null && version.endsWith("SNAPSHOT")) {
                version = "$version-128"
            }
            extInfo["version"] = version
            extInfo["build"] = "20230209-128-r7b6babf3838b8160c5069bb4758c8f9cc0457119"
            extInfo["Hdid"] = HiidoApi.getHdid2() ?: ""
            extInfo["Flavor"] = "lianyu"
            // On API 21+ every supported ABI is recorded as a bracketed list such as "[arm64-v8a,
            // armeabi-v7a]"; older devices only expose the single CPU_ABI.
            val cpuAbi = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Arrays.toString(android.os.Build.SUPPORTED_ABIS)
            } else {
                android.os.Build.CPU_ABI
            }
            extInfo["CpuAbi"] = cpuAbi
            extInfo["64-bit"] = if (Abi64Checker.is64Bit()) "true" else "false"
            CrashReport.setExtInfo(extInfo)

            CrashReport.startANRDetecting(context, 5000)
            CrashReport.setANRUploadWithUserLog(true)

            CrashReport.setANRListener(AnrListener)

            CrashReport.setCrashCallback(object : CrashReport.CrashCallback {
                override fun crashCallback(
                    crashId: String?,
                    isNativeCrash: Boolean,
                    dumpFile: String?,
                    dumpSymbolFile: String?,
                    logFile: String?
                ) {
                    // Only the first crash callback in this process touches the counter; later
                    // ones are ignored.
                    if (!crashHandled) {
                        crashHandled = true
                        val appRunTime = SystemClock.elapsedRealtime() - startTime
                        Logger.info("CrashReportApi", "appRunTime: $appRunTime")
                        // Within 10 s of init, the pending clear is stopped so this crash's count
                        // survives, then the crash is counted unless the limit is already reached.
                        if (appRunTime < 10000) {
                            mainHandler.removeCallbacks(delayedCheck)
                            val crashMaxCount = CrashCounter.isCrashLimitReached()
                            Logger.info("CrashReportApi", "crashMaxCount: $crashMaxCount")
                            if (!crashMaxCount) {
                                val crashCount = CrashCounter.count
                                Logger.info("CrashReportApi", "crashCount: $crashCount")
                                // Counts 0, 1 and 2 are incremented, reaching at most 3; a
                                // callback that finds 3 or more marks the limit instead, e.g. on
                                // the fourth early crash in a row.
                                if (crashCount >= 2) {
                                    if (crashCount > 2) {
                                        CrashCounter.markOverLimit()
                                    } else {
                                        CrashCounter.increaseCount()
                                    }
                                } else {
                                    CrashCounter.increaseCount()
                                }
                            }
                        }
                    }
                }

                // Logs open file descriptor targets and attaches the log list from ILogApi to the
                // crash report.
                override fun preCrashCallback(
                    isNativeCrash: Boolean,
                    dumpFile: String?,
                    dumpSymbolFile: String?,
                    logFile: String?
                ) {
                    logFdLinks()
                    CrashReport.setUserLogList(ServiceLocator.get(ILogApi::class.java).crashLogList)
                }

                override fun afterCrashCallback(
                    crashId: String?,
                    isNativeCrash: Boolean,
                    dumpFile: String?,
                    dumpSymbolFile: String?,
                    logFile: String?
                ) {
                }
            })
            // Clears the crash count if the app survives 10 s; an early crash or
            // handleExcessiveCrashes cancels it.
            mainHandler.postDelayed(delayedCheck, 10000)
            // Directory of this process's open descriptors, read by logFdLinks.
            fdFile = File("/proc/" + android.os.Process.myPid() + "/fd")
        } catch (e: Exception) {
            // Any failure is logged, and the steps after it, including the delayed clear and
            // fdFile, are skipped.
            Logger.error("CrashReportApi", "Init crash report error!", e)
        }
    }

    private var startTime = 0L
    private var crashHandled = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val delayedCheck = ClearCrashCountTask()
    private lateinit var fdFile: File

    /**
     * Returns true and shows a short toast when CrashCounter reports the limit; the delayed clear
     * is cancelled first so the limit is not wiped 10 s later.
     */
    fun handleExcessiveCrashes(context: Context): Boolean {
        if (CrashCounter.isCrashLimitReached()) {
            cancelDelayedCheck()
            val toast = ToastHelper.makeText(context, "异常退出次数过多，请尝试重新安装", Toast.LENGTH_SHORT)
            if (toast != null) {
                toast.show()
            }
            return true
        }
        return false
    }

    fun cancelDelayedCheck() {
        mainHandler.removeCallbacks(delayedCheck)
    }

    class ClearCrashCountTask : Runnable {
        override fun run() {
            CrashCounter.clearCount()
        }
    }

    fun warmUp(context: Context) {}

    /**
     * Logs where each entry under /proc/<pid>/fd points using readlink, which needs API 21+; an
     * entry that fails to resolve is skipped silently. Relies on fdFile set at the end of
     * initCrashReport.
     */
    fun logFdLinks() {
        for (f in fdFile!!.listFiles()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Logger.verbose("CrashReportApi", Os.readlink(f.absolutePath))
                } catch (e: Throwable) {
                }
            }
        }
    }

    /**
     * Forces a native crash through CrashReport's test hook.
     */
    fun triggerNativeCrash() {
        CrashReport.testNativeCrash()
    }

    fun triggerJavaCrash() {
        CrashReport.testJavaCrash()
    }

    /**
     * On a detected ANR, attaches the current crash log list so the ANR upload, enabled with user
     * logs above, carries recent logs.
     */
    private object AnrListener : ANRDetector.ANRListener {
        override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
            CrashReport.setUserLogList(ServiceLocator.get(ILogApi::class.java).crashLogList)
        }
    }
}
