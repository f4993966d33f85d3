package com.zenlanex.smart.gzlminiapp.core.framework

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.webview.js.MappedJsScriptImpl
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The JS framework (base library) that mini apps run on: which version is current, where it is
 * unpacked, and its download. Download status: 0 not started, 1 downloading, 2 done, 3 failed.
 * A download returns 90909090 when the package was fetched, verified and unpacked.
 */
object GZLFrameworkManager {
    private const val TAG = "GZLFrameworkManager"
    private const val DOWNLOAD_OK = 90909090

    enum class FrameworkVersionStatus { PREVIEW, GRAY, PRODUCT, DEBUG, UNKNOWN }

    @Volatile
    private var downloadStatus = 0

    @Volatile
    private var frameworkInfo: MiniAppFrameworkInfo? = null

    @Volatile
    private var downloadCallback: IGZLResultCallback<in GZLCheckResult<*>>? = null
    private val waitingCallbacks = CopyOnWriteArrayList<IGZLResultCallback<in GZLCheckResult<*>>>()
    private val executor = Executors.newSingleThreadExecutor()

    /** The current framework: the last one downloaded, kept across starts. */
    @JvmStatic
    fun getNewFrameworkInfo(): MiniAppFrameworkInfo? {
        frameworkInfo?.let { return it }
        val json = GZLMMKVManager.getString(GZLStorageManager.KEY_FRAMEWORK_INFO)
        if (!json.isNullOrEmpty()) {
            frameworkInfo = runCatching { JSON.parseObject(json, MiniAppFrameworkInfo::class.java) }.getOrNull()
        }
        return frameworkInfo
    }

    private fun setNewFrameworkInfo(info: MiniAppFrameworkInfo) {
        frameworkInfo = info
        GZLMMKVManager.set(GZLStorageManager.KEY_FRAMEWORK_INFO, JSON.toJSONString(info))
    }

    /** The version of the newest framework known, "" when none is known yet. */
    @JvmStatic
    fun getFrameworkVersion(): String = getNewFrameworkInfo()?.jssdkVersion ?: ""

    @JvmStatic
    fun getDownloadStatus(): Int = downloadStatus

    @JvmStatic
    fun getDownloadCallback(): IGZLResultCallback<in GZLCheckResult<*>>? = downloadCallback

    @JvmStatic
    fun getFrameworkVersionStatus(info: MiniAppFrameworkInfo?): FrameworkVersionStatus = when (info?.versionStatus) {
        null -> FrameworkVersionStatus.UNKNOWN
        0xff -> FrameworkVersionStatus.DEBUG
        1 -> FrameworkVersionStatus.PREVIEW
        2 -> FrameworkVersionStatus.GRAY
        3 -> FrameworkVersionStatus.PRODUCT
        else -> FrameworkVersionStatus.UNKNOWN
    }

    /** Folder that the framework of this version unpacks into, or null without a version. */
    @JvmStatic
    fun getLocalFrameworkDirPath(info: MiniAppFrameworkInfo?): String? {
        val version = info?.jssdkVersion
        if (version.isNullOrEmpty()) return null
        val sub = if (info.randomNumber.isNullOrEmpty()) version else version + "_" + info.randomNumber
        return GZLSandboxMiniApp.getInstance().miniAppFrameworkRootDir + File.separator + sub
    }

    @JvmStatic
    fun isLocalFrameworkExist(info: MiniAppFrameworkInfo?): Boolean {
        val dir = getLocalFrameworkDirPath(info) ?: return false
        return File(dir, "service.js").exists()
    }

    @JvmStatic
    fun isLocalPageFrameExist(info: MiniAppFrameworkInfo?): Boolean {
        val dir = getLocalFrameworkDirPath(info) ?: return false
        return File(dir, "page-frame.html").exists()
    }

    /** Text of a file of the framework, "" when it is missing. */
    @JvmStatic
    fun getJsByName(info: MiniAppFrameworkInfo?, name: String): String {
        val dir = getLocalFrameworkDirPath(info) ?: return ""
        val file = File(dir, name)
        return if (file.exists()) runCatching { file.readText() }.getOrDefault("") else ""
    }

    @JvmStatic
    fun getServiceJs(info: MiniAppFrameworkInfo?): String = getJsByName(info, "service.js")

    @JvmStatic
    fun getServiceJsScript(info: MiniAppFrameworkInfo?): JsScript? {
        val dir = getLocalFrameworkDirPath(info) ?: return null
        val file = File(dir, "service.js")
        if (!file.exists()) return null
        return MappedJsScriptImpl(file, ScriptCachePathFinder(file))
    }

    /** The framework's feature list (feature.json), if it ships one. */
    @JvmStatic
    fun getFrameworkFeatureFile(info: MiniAppFrameworkInfo?): File? {
        val dir = getLocalFrameworkDirPath(info) ?: return null
        return File(dir, "feature.json").takeIf { it.exists() }
    }

    /** Downloads and unpacks the given framework package; returns 90909090 or an error code. */
    @JvmStatic
    fun download(info: MiniAppFrameworkInfo): Int {
        val dir = getLocalFrameworkDirPath(info) ?: return 10001
        if (isLocalFrameworkExist(info)) return DOWNLOAD_OK
        return try {
            val root = GZLSandboxMiniApp.getInstance().miniAppFrameworkRootDir
            GZLMiniAppDownloader.downloadFramework(info, root + File.separator + "tmp", dir)
        } catch (e: Exception) {
            GZLLog.e(TAG, "download framework failed: ${e.message}")
            10001
        }
    }

    /** Downloads a framework given by its jssdk url (a debug framework) and makes it current. */
    @JvmStatic
    fun downloadByJssdkUrl(info: MiniAppFrameworkInfo): Int {
        val code = download(info)
        if (code == DOWNLOAD_OK) setNewFrameworkInfo(info)
        return code
    }

    /** Asks the cloud whether a newer framework fits this container, and downloads it if so. */
    @JvmStatic
    fun checkUpdateAndDownload() {
        if (downloadStatus == 1) return
        downloadStatus = 0
        downloadFramework(null)
    }

    /** Joins the download that is running; the callback hears its result. */
    @JvmStatic
    fun addDownloadCallback(callback: IGZLResultCallback<in GZLCheckResult<*>>?) {
        callback ?: return
        if (downloadStatus == 2 || downloadStatus == 3) {
            callback.callback(GZLCheckResult<Any>(downloadStatus == 2))
            return
        }
        waitingCallbacks.add(callback)
        if ((downloadStatus == 2 || downloadStatus == 3) && waitingCallbacks.remove(callback)) {
            callback.callback(GZLCheckResult<Any>(downloadStatus == 2))
        }
    }

    /**
     * Asks the cloud for the framework that fits this container, downloads it unless it is
     * already unpacked, and tells the callback and every waiting one.
     */
    @JvmStatic
    fun downloadFramework(callback: IGZLResultCallback<in GZLCheckResult<*>>?) {
        downloadCallback = callback
        callback?.let { waitingCallbacks.add(it) }
        synchronized(this) {
            if (downloadStatus == 1) return
            downloadStatus = 1
        }
        executor.execute {
            val result: GZLCheckResult<Any> = try {
                val info = GZLAtopRequest()
                    .requestMiniAppFrameworkInfoSync(GZLMiniAppVersion.getContainerVersion())?.bizResult
                    ?: getNewFrameworkInfo()
                if (info == null) {
                    GZLCheckResult(false, "10001", "no framework info")
                } else {
                    val code = download(info)
                    if (code == DOWNLOAD_OK) {
                        setNewFrameworkInfo(info)
                        GZLCheckResult(true)
                    } else {
                        GZLCheckResult(false, code.toString(), "download framework failed")
                    }
                }
            } catch (e: Exception) {
                GZLCheckResult(false, "10001", e.message)
            }
            downloadStatus = if (result.isSuccess) 2 else 3
            downloadCallback = null
            for (cb in waitingCallbacks) if (waitingCallbacks.remove(cb)) cb.callback(result)
        }
    }
}
