/*
 * Runs an in-app update flow: it builds a version-check request from the builder's values, sends
 * it through DefaultChecker with itself as the callback, and then shows one of several dialogs or
 * starts getting the new apk. Getting the apk tries three routes in order on a background thread.
 * First it installs an already downloaded apk whose MD5 matches. Failing that, it merges a patch
 * into a matching source apk through YYPatchService, and otherwise it downloads the full file with
 * DefaultDownloader. The checking flag and DownloadService.isDownloading together gate new checks
 * and downloads through isBusy, while checkType, stored on each check, decides which dialogs
 * follow.
 */
package com.duowan.appupdatelib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.defaultimp.FileDownloadListenerFileter
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateChecker
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.listener.IUpdateDownloader
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.yy.hiidostatis.api.StatisContent
import com.yy.patch.YYPatchService
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import app.context.AppContextHolder
import appupdate.sdk.core.builder.UpdateBuilder2
import base.log.Logger
import appupdate.sdk.core.impl.DefaultChecker
import appupdate.sdk.core.impl.DefaultDownloader
import appupdate.sdk.core.stat.NetworkInfoHelper
import appupdate.sdk.core.stat.StatisReporter
import appupdate.sdk.core.startup.loader.Initializer
import appupdate.sdk.core.utils.ApkInstaller
import appupdate.sdk.core.utils.FileUtils2
import appupdate.sdk.core.utils.JsonParser2
import appupdate.sdk.core.utils.MD5Utils
import app.util.executor.BackgroundExecutor
import appupdate.sdk.core.utils.UpdateErrorReporter
import appupdate.sdk.core.utils.UpdatePref
import appupdate.sdk.core.utils.UrlProvider

/**
 * Created only through UpdateBuilder2, since the constructor is internal. The init block copies
 * the builder's values into fields once, so all later behaviour reads these fields rather than the
 * builder.
 */
class UpdateHelper internal constructor(builder: UpdateBuilder2) : IUpdateHelper {

    /**
     * Application context from AppContextHolder. It is used for receiver registration, the Wi-Fi
     * test and FileDownloadListenerFileter, unlike the builder's context, which is kept in
     * contextRef.
     */
    private val context: Context
    private var appId: String = ""
    private var sourceVersion: String = ""
    private var hdid: String = ""
    private var yyno: String = ""
    private var channel: String = ""
    private var ispType: String = ""
    private var netType: String = ""
    private var osVersion: String = ""
    /**
     * Sent as requestEntity.appKey on every check, and onBeforeCheck requires it to be non-empty;
     * no builder value replaces it.
     */
    private var appKey = "YOUR_APP_KEY"
    private var uid: String = ""
    private var country = ""
    private var flavor: String = ""

    /**
     * Held weakly, so it does not keep the builder's context from being collected; getContext can
     * therefore return null.
     */
    private var contextRef: WeakReference<Context>? = null
    private var packageName = ""
    /**
     * Gets the result of a patch merge directly, and is wrapped in FileDownloadListenerFileter for
     * full downloads.
     */
    var downloadListener: IFileDownloadListener
        private set
    private var downloader: IUpdateDownloader? = null
    private var checker: IUpdateChecker? = null
    private var wifiOnly: Boolean = false
    /**
     * Last value passed to checkForUpdate. With 0, findNewVersion takes the automatic path, and
     * any other value shows the manual dialog. The value 1 also enables the no-update dialog and
     * the already-downloading dialog.
     */
    private var checkType: Int = 0
    private var networkService: INetWorkService? = null
    var updateDialog: IUpdateDialog? = null
        private set
    private var checkListener: ICheckListener? = null

    /**
     * Read on the main handler when a verified apk is already on disk: true installs it, false
     * only prompts through fileExsitsPrompt. Because it is volatile, the value written in the
     * constructor is visible to other threads.
     */
    @Volatile
    private var enabled = true

    /**
     * Set just before a check request goes out and cleared in noNewVersion or findNewVersion.
     * While it is set, isBusy rejects new checks and downloads.
     */
    private var checking: Boolean = false

    /**
     * Bound to the main looper; the background work in downloadApk hands its install, prompt,
     * merge and download steps back through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        Logger.info(TAG, "UpdateHelper constructor start...")
        contextRef = WeakReference(builder.mContext)
        this.appId = builder.appId
        this.sourceVersion = builder.sourceVersion
        this.hdid = builder.hdid
        this.yyno = builder.yyno
        this.channel = builder.channel
        this.ispType = builder.ispType
        this.netType = builder.netType
        this.osVersion = builder.osVersion
        this.uid = builder.uid
        this.packageName = builder.packageName

        // An empty package name from the builder falls back to the builder context's package. The
        // result is passed to FileUtils2.getFile for every apk and patch path and is saved to
        // UpdatePref on each check.
        if (TextUtils.isEmpty(builder.packageName) && builder.mContext != null) {
            this.packageName = builder.mContext!!.packageName
        }
        this.downloadListener = builder.downloadListener
        this.networkService = builder.networkService
        this.updateDialog = builder.updateDialog
        // Checker and downloader are always the default implementations; the builder does not
        // choose them.
        this.downloader = DefaultDownloader()
        this.checker = DefaultChecker()
        this.country = builder.country
        this.wifiOnly = builder.isWifiOnly
        this.checkListener = builder.checkListener
        this.enabled = builder.isEnabled
        this.flavor = builder.flavor

        // Initializer is set up with the application context only after every builder value has
        // been copied.
        context = AppContextHolder.getContext()
        Initializer.getInstance().init(context)

        Logger.info(TAG, "UpdateHelper constructor end")
    }

    /**
     * Fills the request from the stored fields, sending checkType as manual. checkType is stored
     * before the busy test, so a rejected call still changes which dialogs later results will
     * show.
     */
    override fun checkForUpdate(checkType: Int) {
        Logger.info(TAG, "check")

        val requestUrl = UrlProvider.getCheckUrl(appId)
        val requestEntity = RequestEntity()
        requestEntity.appid = appId
        requestEntity.sourceVersion = sourceVersion
        requestEntity.hdid = hdid
        requestEntity.yyno = yyno
        requestEntity.channel = channel
        requestEntity.ispType = ispType
        requestEntity.netType = netType
        requestEntity.osVersion = osVersion
        requestEntity.appKey = appKey
        requestEntity.manual = checkType
        requestEntity.uid = uid
        requestEntity.country = country
        requestEntity.flavor = flavor

        this.checkType = checkType

        // With checkType 1, this busy test also shows the already-downloading dialog before the
        // call returns.
        if (isBusy)
            return

        // When required parameters are missing, onBeforeCheck only skips the listener call; the
        // request below is still sent.
        onBeforeCheck()
        UpdatePref.instance().savePackageName(packageName)

        // Marked before the request is issued; findNewVersion and noNewVersion clear it again.
        this.checking = true

        // The checker reports back through noNewVersion or findNewVersion on this instance, and
        // those clear the checking flag.
        checker?.checkVersion(requestUrl, requestEntity, this)
    }

    /**
     * Ends the check; only a check of type 1 tells the user that nothing new was found.
     */
    override fun noNewVersion(updateHelper: IUpdateHelper) {
        checking = false
        if (checkType == 1) {
            updateDialog?.showNoUpdateDialog(updateHelper)
        }
    }

    /**
     * Ends the check, saves the entity, and then picks a route. Any non-zero checkType shows the
     * manual dialog. For type 0, a forced update shows the force dialog, a silent one downloads at
     * once using wifiOnly, and any other update shows the auto dialog. Example: checkType 0,
     * isForce false and isSilentDownload true lead to startDownload(entity, wifiOnly).
     */
    override fun findNewVersion(updateEntity: UpdateEntity, updateHelper: IUpdateHelper) {
        checking = false
        cancelDownloadForForce(updateEntity)
        UpdatePref.instance().saveEntity(updateEntity)
        // Requires the builder to have supplied a network service; a null one throws here, before
        // any dialog is shown.
        val iNetworkService = networkService!!
        updateEntity.networkService = iNetworkService

        if (checkType != 0) {
            updateDialog?.showManualUpdateDialog(updateEntity, updateHelper)
        } else {
            if (updateEntity.isForce) {
                updateDialog?.showForceDialog(updateEntity, updateHelper)
            } else {
                if (updateEntity.isSilentDownload) {
                    startDownload(updateEntity, this.wifiOnly)
                } else {
                    updateDialog?.showAutoUpdateDialog(updateEntity, updateHelper)
                }
            }
        }
    }

    /**
     * For a forced update, stops any download in progress unless UpdatePref records that a
     * download has already finished.
     */
    private fun cancelDownloadForForce(updateEntity: UpdateEntity) {
        if (!UpdatePref.instance().hasFinishedDownload() && updateEntity.isForce) {
            downloader?.cancelDownload()
        }
    }

    override fun parseJson(json: String): UpdateEntity? = JsonParser2.parse(json)

    /**
     * Delegates to downloadApk, which chooses between install, patch merge and full download.
     */
    override fun startDownload(updateEntity: UpdateEntity, isWifiOnly: Boolean, installCallback: IUpdateHelper.InstallCallback?) {
        downloadApk(updateEntity, isWifiOnly, installCallback)
    }

    /**
     * Tries the cheapest route first: a verified full apk already on disk is installed; otherwise
     * a verified source apk plus a verified patch is merged; otherwise the full apk is downloaded.
     * Hashing runs on BackgroundExecutor, and every UI or state change is posted to the main handler.
     */
    private fun downloadApk(updateEntity: UpdateEntity, isWifiOnly: Boolean, installCallback: IUpdateHelper.InstallCallback?) {
        // sourcePath is the apk the patch is applied to, and toSaveFile receives the merged or
        // downloaded apk, as the startPatch call below shows.
        val sourcePath = FileUtils2.getFile(packageName, updateEntity.sourceApkFileName).path
        val toSaveFile = FileUtils2.getFile(packageName, updateEntity.targetApkFileName)
        Logger.info(TAG, "downloadApk exists download updateEntity = " + updateEntity)
        // Resets to full-download type before probing; the patch route raises it to 1 once the
        // source apk matches.
        updateEntity.upgradetype = 0
        UpdatePref.instance().setUpgradeType(0)

        BackgroundExecutor.execute(object : Runnable {

            override fun run() {
                // Route one: an existing target apk is hashed and compared case-insensitively with
                // updateEntity.md5.
                if (toSaveFile != null && toSaveFile.exists()) {

                    var md5 = ""
                    try {
                        // A read failure is only logged; the hash stays empty and goes through the
                        // same comparison.
                        md5 = MD5Utils.getFileMD5String(toSaveFile)
                    } catch (e: IOException) {
                        Logger.info("FileUtils", "GetFileMD5String error " + e.message)
                    }

                    val md5Same = updateEntity.md5.equals(md5, ignoreCase = true)

                    Logger.info("FileUtils",
                            "UpdateService.isValidUpdateFile, update = " + toSaveFile + ", md5 same = " + md5Same)
                    if (!md5Same) {
                        Logger.info("FileUtils", "UpdateService.isValidUpdateFile, file = " + toSaveFile.path
                                + ", length = " + toSaveFile.length() + ", info.md5 = "
                                + updateEntity.md5 + ", file md5 = " + md5)
                        // A mismatch is reported as error 505, and control falls through to the
                        // patch and download routes instead of installing.
                        UpdateErrorReporter.reportError(505)
                    }
                    if (md5Same) {
                        // Install or prompt runs on the main thread; the return ends the
                        // background task so that no other route runs.
                        this@UpdateHelper.getMainHandler().post {
                            Logger.info(TAG, "downloadApk exists isValid post ready return")
                            if (this@UpdateHelper.isEnabled) {
                                ApkInstaller.install(toSaveFile, installCallback)
                            } else {
                                updateDialog?.fileExsitsPrompt(updateEntity, toSaveFile, false)
                            }
                        }
                        return
                    }
                } else {
                    Logger.info("FileUtils", "apkFile=$toSaveFile not exists")
                }

                // Route two needs both the source apk and the patch to match their expected
                // hashes.
                if (!TextUtils.isEmpty(sourcePath)) {
                    val oldFile = File(sourcePath)
                    var oldFileOk = false
                    if (oldFile.exists()) {
                        var oldMd5 = ""
                        try {
                            oldMd5 = MD5Utils.getFileMD5String(oldFile)
                        } catch (e: IOException) {
                            Logger.info("FileUtils", "GetFileMD5String error " + e.message)
                        }

                        val oldMd5Same = updateEntity.sourceVerMd5.equals(oldMd5, ignoreCase = true)
                        Logger.info("FileUtils",
                                "UpdateService.isValidUpdateFile, update = " + sourcePath + ", md5 same = " + oldMd5Same)
                        if (!oldMd5Same) {
                            Logger.info("FileUtils", "UpdateService.isValidUpdateFile, file = "
                                    + sourcePath + ", length = " + oldFile.length() + ", info.md5 = "
                                    + updateEntity.sourceVerMd5 + ", file md5 = " + oldMd5)
                            UpdateErrorReporter.reportError(505)
                        }
                        oldFileOk = oldMd5Same
                    } else {
                        Logger.info("FileUtils", "sourceFile=$oldFile not exists")
                    }

                    if (oldFileOk) {
                        // Posted before the merge post below. A single handler runs posts in
                        // order, so the type is already 1 when the merge starts and when the
                        // statistics read it.
                        this@UpdateHelper.getMainHandler().post {
                            updateEntity.upgradetype = 1
                            UpdatePref.instance().setUpgradeType(1)
                        }

                        val diffPatchFile = FileUtils2.getFile(getPackageName2(), updateEntity.diffPatchFileName)
                        var diffFileOk = false
                        if (diffPatchFile != null && diffPatchFile.exists()) {
                            var diffMd5 = ""
                            try {
                                diffMd5 = MD5Utils.getFileMD5String(diffPatchFile)
                            } catch (e: IOException) {
                                Logger.info("FileUtils", "GetFileMD5String error " + e.message)
                            }

                            // A null expected patch hash is compared as an empty string rather
                            // than throwing.
                            val diffMd5Same = (updateEntity.diffPatchMd5 ?: "").equals(diffMd5, ignoreCase = true)

                            Logger.info("FileUtils",
                                    "UpdateService.isValidUpdateFile, update = " + diffPatchFile + ", md5 same = " + diffMd5Same)
                            if (!diffMd5Same) {
                                Logger.info("FileUtils", "UpdateService.isValidUpdateFile, file = " + diffPatchFile.path
                                        + ", length = " + diffPatchFile.length() + ", info.md5 = "
                                        + updateEntity.diffPatchMd5 + ", file md5 = " + diffMd5)
                                UpdateErrorReporter.reportError(505)
                            }
                            diffFileOk = diffMd5Same
                        } else {
                            Logger.info("FileUtils", "diffFile=$diffPatchFile not exists")
                        }

                        if (diffFileOk) {
                            // Merge the patch into the source apk; the result arrives as a broadcast.
                            this@UpdateHelper.getMainHandler().post {
                                // Timing starts when this post runs, so the reported duration
                                // covers the merge plus delivery of the broadcast.
                                val startTime = System.currentTimeMillis()
                                val broadcastReceiver = object : BroadcastReceiver() {
                                    override fun onReceive(context: Context, intent: Intent?) {
                                        Logger.info(TAG, "broadcastReceiver onReceive")
                                        // A null intent throws here. A missing result extra reads
                                        // as -1, and only 0 counts as success.
                                        val result = intent!!.getIntExtra(YYPatchService.KEY_RESULT, -1)
                                        if (result == 0) {
                                            try {
                                                val content = StatisContent()
                                                val statis = StatisReporter
                                                content.put(statis.durationKey,
                                                        System.currentTimeMillis() - startTime)
                                                content.put(statis.ruleIdKey, updateEntity.ruleId)
                                                content.put(statis.verKey, updateEntity.ver)
                                                content.put(statis.upgradeTypeKey,
                                                        updateEntity.upgradetype)
                                                // resultKey 1 marks success; the failure branch
                                                // sends 0 together with an error text.
                                                content.put(statis.resultKey, 1)
                                                content.put(statis.networkKey,
                                                        NetworkInfoHelper.currentNetType)
                                                statis.report(content)
                                            } catch (e: Exception) {
                                                // Statistics failures are only logged and never stop
                                                // the listener call that follows.
                                                Logger.error("DefaultNetworkService", e.toString(), e)
                                            }

                                            // On success the listener is called directly, not
                                            // through FileDownloadListenerFileter as full
                                            // downloads are.
                                            downloadListener.onCompleted(toSaveFile, updateEntity)
                                        } else {
                                            try {
                                                val content = StatisContent()
                                                val statis = StatisReporter
                                                content.put(statis.durationKey,
                                                        System.currentTimeMillis() - startTime)
                                                content.put(statis.ruleIdKey, updateEntity.ruleId)
                                                content.put(statis.verKey, updateEntity.ver)
                                                content.put(statis.upgradeTypeKey,
                                                        updateEntity.upgradetype)
                                                content.put(statis.resultKey, 0)
                                                content.put(statis.networkKey,
                                                        NetworkInfoHelper.currentNetType)
                                                content.put(statis.errorKey, "合并失败")
                                                statis.report(content)
                                            } catch (e: Exception) {
                                                Logger.error("DefaultNetworkService", e.toString(), e)
                                            }

                                            downloadListener.onError(Exception("差分升级合并失败"))
                                            // The source, target and patch files are deleted and
                                            // the type reset to 0 before the retry. The recursive
                                            // downloadApk then normally finds neither a matching
                                            // target nor a source apk, and goes on to the full
                                            // download.
                                            try {
                                                File(sourcePath).delete()
                                                toSaveFile.delete()
                                                diffPatchFile.delete()
                                            } catch (ignored: Exception) {
                                            }
                                            updateEntity.upgradetype = 0
                                            UpdatePref.instance().setUpgradeType(0)
                                            this@UpdateHelper.downloadApk(updateEntity, isWifiOnly, installCallback)
                                        }
                                        // The receiver unregisters itself after its first result,
                                        // success or failure, so each merge uses its own one-shot
                                        // receiver.
                                        this@UpdateHelper.getAppContext().unregisterReceiver(this)
                                    }
                                }
                                val intentFilter = IntentFilter()
                                intentFilter.addAction(YYPatchService.ACTION_PATCH_RESULT)
                                // From API 33 the not-exported flag keeps broadcasts from other
                                // apps away from this receiver; older releases use the plain
                                // registration.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    this@UpdateHelper.getAppContext().registerReceiver(broadcastReceiver, intentFilter,
                                            Context.RECEIVER_NOT_EXPORTED)
                                } else {
                                    this@UpdateHelper.getAppContext().registerReceiver(broadcastReceiver, intentFilter)
                                }

                                // The receiver is registered before the merge starts, so the
                                // result broadcast cannot arrive before anything is listening.
                                YYPatchService.startPatch(this@UpdateHelper.getAppContext(),
                                        sourcePath, toSaveFile.path, diffPatchFile.path)
                            }
                            return
                        } else {
                            // The source matched but the patch did not. The patch is deleted, the
                            // entity keeps upgradetype 1 with UpdatePref still at the 1 posted
                            // above, and control falls through to the full download.
                            this@UpdateHelper.getMainHandler().post {
                                updateEntity.upgradetype = 1
                                try {
                                    diffPatchFile.delete()
                                } catch (e: Exception) {
                                    Logger.error(TAG, "Delete apk error.", e)
                                }
                            }
                        }
                    }
                }

                // Route three, on the main thread: the stale or mismatched target is deleted
                // first, then Wi-Fi and busy state are checked before downloading.
                this@UpdateHelper.getMainHandler().post {
                    Logger.warn(TAG, "downloadApk exists is not Valid delete!")
                    try {
                        toSaveFile.delete()
                    } catch (e: Exception) {
                        Logger.error(TAG, "Delete apk error.", e)
                    }

                    Logger.info(TAG, "start download file path = " + toSaveFile.absolutePath)

                    // With isWifiOnly set and no Wi-Fi, the download is skipped without any
                    // callback, and nothing here retries it.
                    if (isWifiOnly) {
                        if (!this@UpdateHelper.isWifiConnected(this@UpdateHelper.getAppContext())) {
                            return@post
                        }
                    }

                    // A running check or download also stops this one; with checkType 1 the user
                    // is shown the downloading dialog.
                    if (this@UpdateHelper.isBusy) {
                        return@post
                    }
                    // The filter wraps the shared downloadListener together with this entity, so
                    // full downloads report through it.
                    downloader?.startDownload(updateEntity,
                            FileDownloadListenerFileter(this@UpdateHelper.getAppContext(), updateEntity, this@UpdateHelper.downloadListener))
                }
            }
        })
    }

    /**
     * The listener is notified only when appId, appKey, sourceVersion and hdid are all non-empty;
     * otherwise an error is only logged.
     */
    override fun onBeforeCheck() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sourceVersion) || TextUtils.isEmpty(hdid)) {
            Logger.error(TAG, "检查版本更新的请求参数不全")
            return
        }
        checkListener?.beforeCheck()
    }

    override fun onAfterCheck() {
        if (checkListener != null) {
            checkListener!!.afterCheck()
        }
    }

    fun getMainHandler(): Handler = mainHandler

    /**
     * Returns null once the builder's context has been collected or if the builder supplied none.
     */
    override fun getContext(): Context? = if (contextRef == null) null else contextRef!!.get()

    fun getAppContext(): Context = context

    fun getPackageName2(): String = packageName

    override fun getNetworkService(): INetWorkService? = networkService

    // True only when the active network is connected over Wi-Fi.
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * True while a check is in flight or DownloadService reports a download. When checkType is 1,
     * each read that returns true also shows the downloading dialog, so reading this property has
     * a UI side effect. Example: checking false and isDownloading true gives true.
     */
    val isBusy: Boolean
        get() {
            if (!(!checking && !DownloadService.isDownloading)) {
                if (checkType == 1) {
                    updateDialog?.showIsDownloading(this)
                    return true
                }
                return true
            }

            return false
        }

    /**
     * Backs the choice in downloadApk between installing a verified apk at once and only
     * prompting.
     */
    val isEnabled: Boolean
        get() = enabled

    companion object {
        private const val TAG = "UpdateHelper"
    }
}
