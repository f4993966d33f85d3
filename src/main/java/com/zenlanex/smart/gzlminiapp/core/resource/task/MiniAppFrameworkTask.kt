/*
 * Resolves the JS framework package that a mini app runs on, reports it to the task system, and
 * then records it on the input MiniApp. onExecute takes a debug package when a debug URL and
 * version are both set and the URL's hash differs from the current framework's randomNumber;
 * otherwise it takes the release path. The release path reuses a finished local package, joins a
 * download already in progress, or starts a new download. Each branch ends in notifyComplete or
 * notifyError, either directly or from a download callback. onComplete then stores the result and
 * reads the package's feature file to set the raw data channel flag.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * MiniApp Framework下载任务
 *
 * 不依赖[com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob]机制
 *
 * Input: [miniApp] -> MiniApp
 * Output: [frameworkInfo] -> MiniAppFrameworkInfo
 * Errors: [ResourceTaskException]
 */
internal class MiniAppFrameworkTask(container: TaskContainer) : Task<MiniAppFrameworkInfo>(container),
    Loggable by Tag("MiniAppFrameworkTask(#{id})") {

    /**
     * This input is only read in onComplete, so the task can run without it but fails when
     * completing if it is absent.
     */
    val miniApp: Input<MiniApp> by requiredInput()

    val frameworkInfo: Output<MiniAppFrameworkInfo> by output()

    override fun onExecute() {
        val jssdkUrlString = GZLDebugUtil.getJssdkUrlString()
        val jssdkVersion = GZLDebugUtil.getJssdkVersion()
        // randomNumber is the decimal string of the URL's String.hashCode, so a hash of -123
        // becomes "-123". The same URL always yields the same value, so a debug URL whose hash
        // already matches the current framework's randomNumber skips the debug branch and goes the
        // release way.
        val randomNumber = jssdkUrlString.hashCode().toString()
        val currentFramework = GZLFrameworkManager.getNewFrameworkInfo()

        // All three conditions must hold. A null currentFramework counts as different, so a set
        // debug URL and version are used when no framework info exists yet.
        if (
            !jssdkUrlString.isNullOrEmpty()
            && !jssdkVersion.isNullOrEmpty()
            && currentFramework?.randomNumber != randomNumber
        ) {
            // 如果设置了调试用的版本信息且当前版本不重复，使用调试包
            val debugFrameworkInfo =
                MiniAppFrameworkInfo().apply {
                    this.jssdkVersion = jssdkVersion
                    this.jssdkUrl = jssdkUrlString
                    this.randomNumber = randomNumber
                    this.versionStatus = 0xff
                }
            // The return keeps the release path from also running, which would report a second
            // result for the same task.
            prepareDebugFramework(debugFrameworkInfo)
            return
        }

        prepareReleaseFramework()
    }

    private fun prepareDebugFramework(debugFrameworkInfo: MiniAppFrameworkInfo) {
        // The download runs on a pool thread, so onExecute returns before any result, and the
        // notify calls come from that thread.
        ThreadPoolManager.execute {
            val ret = GZLFrameworkManager.download(debugFrameworkInfo)
            // Only the exact return value 90909090 is taken as success; any other value is put
            // into the exception message. On success the task completes with the debug info built
            // above, not with getNewFrameworkInfo.
            if (ret != 90909090) {
                return@execute notifyError(RuntimeException("Download debug framework failed: $ret"))
            }
            notifyComplete(debugFrameworkInfo)
        }
    }

    private fun prepareReleaseFramework() {
        // The status is read once. Any value other than 2 or 1 falls through to a new download,
        // and so does status 2 when the info is null or its local files are missing.
        val downloadStatus = GZLFrameworkManager.getDownloadStatus()
        GZLMiniAppManager.isIsCloseVerifySign()

        // 下载已完成且本地文件存在，直接使用
        if (downloadStatus == 2) {
            val frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo()
            if (frameworkInfo != null && GZLFrameworkManager.isLocalFrameworkExist(frameworkInfo)) {
                return notifyComplete(frameworkInfo)
            }
        }

        // 如果正在下载中，注册监听器，自动分发结果
        if (downloadStatus == 1) {
            // Joining an ongoing download routes its result through the same handler that a new
            // download uses.
            GZLFrameworkManager.addDownloadCallback { result -> handleFrameworkDownloadResult(result) }
            return
        }

        // 发起新的下载，直接分发结果
        GZLFrameworkManager.downloadFramework { result -> handleFrameworkDownloadResult(result) }
    }

    /**
     * A null result is handled as a failure. On success the payload of checkResult is not used;
     * the info is re-read from GZLFrameworkManager.
     */
    private fun handleFrameworkDownloadResult(checkResult: GZLCheckResult<*>?) {
        if (checkResult != null && checkResult.isSuccess) {
            val newFrameworkInfo = GZLFrameworkManager.getNewFrameworkInfo()
            if (newFrameworkInfo != null) {
                if (isEnabled(LogType.I)) {
                    logI("MiniApp framework package is ready: ${newFrameworkInfo.jssdkVersion}")
                }
                notifyComplete(newFrameworkInfo)
            } else {
                logE("Framework info is null after download")
                notifyError(
                    ResourceTaskException(
                        MiniAppErrorDescription(10001, "Framework info is null after download")
                    )
                )
            }
        } else {
            if (isEnabled(LogType.E)) {
                logE(
                    "Download MiniApp framework failed: ${checkResult?.errorCode}, ${checkResult?.errorMessage}"
                )
            }
            notifyError(interpretFrameworkError(checkResult))
        }
    }

    /**
     * The string errorCode is parsed as an int: "404" gives MiniAppErrorDescription(404), with the
     * message kept only in the exception text. "abc" does not parse, so it gives code 10001 with
     * the message kept in the description. A null result gives 10001 with "Unknown error".
     */
    private fun interpretFrameworkError(checkResult: GZLCheckResult<*>?): ResourceTaskException {
        if (checkResult != null) {
            val errorCode = checkResult.errorCode
            val errorCodeInt = errorCode.toIntOrNull()
            return if (errorCodeInt != null) {
                ResourceTaskException(
                    MiniAppErrorDescription(errorCodeInt),
                    "Download release framework failed: ${checkResult.errorMessage}"
                )
            } else {
                ResourceTaskException(
                    MiniAppErrorDescription(10001, checkResult.errorMessage),
                    "Download release framework failed: ${checkResult.errorMessage}"
                )
            }
        }
        return ResourceTaskException(
            MiniAppErrorDescription(10001, "Unknown error"),
            "Download release framework failed: unknown error"
        )
    }

    override fun onComplete(result: MiniAppFrameworkInfo?) {
        // A null result leaves the mini app untouched.
        result ?: return
        val miniApp = miniApp.getOrThrow()
        miniApp.frameworkInfo = result
        // This runs after frameworkInfo is assigned, so the tracking parameters are built from the
        // new framework.
        GZLMiniAppTrackUtils.updateParamsForFramework(miniApp)

        val frameworkFile = GZLFrameworkManager.getFrameworkFeatureFile(result)
        // A missing feature file gives null features. A JSON parse failure is caught by
        // runCatching and also gives null.
        val features: JSONObject? = frameworkFile?.readText()?.let {
            kotlin.runCatching { JSON.parseObject(it) }.getOrNull()
        }
        // A null features object, a failed parse or an absent key all give false.
        val supportJSONChannel = features?.getBoolean("androidSupportJSONChannel") ?: false

        miniApp.setFrameworkSupportRawDataChannel(supportJSONChannel)
        if (isEnabled(LogType.I)) {
            logI("Use js framework: version=${miniApp.frameworkInfo.jssdkVersion}, supportRawDataChannel=$supportJSONChannel")
        }
    }

}
