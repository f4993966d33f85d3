/*
 * Queues mini-app pre-download requests and runs them on a dedicated handler thread, at most four
 * at a time, and only while the network is idle. Callers add requests through
 * addPreDownloadRequest. It checks a gray-release switch and a lock file kept by Protector, then
 * wakes the scheduler; changes in network quality wake the scheduler too. The first wake-up delays
 * the first scheduling pass by twenty seconds, with no delay in debug builds, and later wake-ups
 * post a pass at once. Each started request builds a TaskContainer of dependent resource tasks.
 * When it ends, the result is posted back to the handler, the request is marked complete and a new
 * pass pulls more from the queue.
 */
package com.zenlanex.smart.gzlminiapp.core.predownload

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy

import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResourcesTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppConfigTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppInfoTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPackageTask
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLPanelUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.smart.android.network.manager.ThingNetworkMonitor
import com.calverex.smart.android.network.manager.ThingNetworkStateObserver
import com.calverex.smart.android.network.manager.ThingSmartNetworkQuality

import java.io.File

/**
 * 小程序预下载器
 *
 * 负责处理小程序的预下载请求，包括：
 * - 管理预下载请求队列
 * - 控制并发下载数量
 * - 根据网络状态调度下载任务
 * - 执行小程序资源的下载和信息获取
 */
class MiniAppPreDownloader : Loggable by Tag("MiniAppPreDownloader") {

    companion object {
        /**
         * Delay before the very first scheduling pass in non-debug builds; only
         * notifyScheduleRequests reads it.
         */
        private const val DOWNLOADER_START_DELAY_MS = 20000L
        /**
         * Upper bound on runningRequests; each pass starts at most MAX_RUNNING_TASKS minus the
         * current running count.
         */
        private const val MAX_RUNNING_TASKS = 4
    }

    /**
     * 预下载请求接口
     * 定义不同类型的预下载请求
     */
    sealed interface PreDownloadRequest {
        /**
         * 通过 MiniAppId 预下载请求
         *
         * @param miniAppId 小程序ID
         * @param deviceId 设备ID（可选）
         * @param groupId 群组ID（可选）
         */
        data class PreDownloadMiniAppId(val miniAppId: String, val deviceId: String?, val groupId: Long?) : PreDownloadRequest

        /**
         * 通过入口代码预下载请求
         *
         * @param entryCode 入口代码
         * @param deviceId 设备ID（可选）
         * @param groupId 群组ID（可选）
         */
        data class PreDownloadEntryCode(val entryCode: String, val deviceId: String?, val groupId: Long?) : PreDownloadRequest

        /**
         * 通过路由URL预下载请求
         *
         * @param url 路由URL
         */
        data class PreDownloadRoute(val url: String) : PreDownloadRequest

    }

    /** 待处理的预下载请求集合 */
    @GuardedBy("pendingRequests")
    private var pendingRequests = LinkedHashSet<PreDownloadRequest>()

    /**
     * Zero until the first notifyScheduleRequests call, then the elapsed-realtime moment the first
     * pass is due; only the zero check is read, so it works as a started flag under
     * synchronized(this).
     */
    private var startTime = 0L
    /**
     * True from posting the delayed first pass until that pass finishes; while true, further
     * triggers are dropped because the first pass will pull whatever is queued by then.
     */
    private var startWaiting = false

    /** 预下载器线程 */
    private val thread by lazy {
        // The thread is started on first use; every handler task, and so every change to
        // completeRequests and runningRequests, runs on it one at a time.
        HandlerThread("MiniAppPreDownloader").apply { start() }
    }

    /** 消息处理器 */
    private val handler by lazy {
        Handler(thread.looper)
    }

    /** 已完成的请求集合 */
    @GuardedBy("handler")
    private var completeRequests: MutableSet<PreDownloadRequest> = mutableSetOf()

    /** 正在运行的请求集合 */
    @GuardedBy("handler")
    private var runningRequests: MutableSet<PreDownloadRequest> = mutableSetOf()

    /**
     * Kept as a single instance so removeCallbacks can find and drop a pass that was posted
     * earlier but has not run yet.
     */
    private val scheduleRunnable = Runnable { handleScheduleRequests() }

    /**
     * Read once and cached; in debug builds it removes both the start delay and the lock-file
     * check.
     */
    private val isDebug by lazy {
        GZLWrapper.isAppDebug()
    }


    private val protector by lazy {
        Protector()
    }

    /**
     * Evaluated on first access only: after a first successful addPreDownloadRequest creates the
     * lock file, later calls on the same instance still see true, while a new instance finds the
     * file and gets false unless debug.
     */
    private val canStart by lazy {
        if (isDebug) {
            return@lazy true
        }
        protector.canStart()
    }

    /**
     * Registers at construction, so a trigger can arrive before any request is added; such a
     * trigger already starts the start delay, and that pass then finds an empty queue.
     */
    init {
        // 网络质量良好时触发调度
        ThingNetworkMonitor.addObserver(object : ThingNetworkStateObserver {
            override fun onNetworkQualityChanged(
                newQuality: ThingSmartNetworkQuality,
                oldQuality: ThingSmartNetworkQuality
            ) {
                // Only these three qualities wake the scheduler; any other quality leaves the
                // queue waiting for the next improvement or addition.
                when (newQuality) {
                    ThingSmartNetworkQuality.EXCELLENT,
                    ThingSmartNetworkQuality.GOOD,
                    ThingSmartNetworkQuality.MODERATE -> {
                        if (isEnabled(LogType.D)) {
                            logD("Network quality changed: $newQuality")
                        }
                        notifyScheduleRequests()
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * 创建小程序启动参数
     */
    private fun createLaunchParams(miniAppId: String?, entryCode: String?, deviceId: String? = null, groupId: Long? = null) =
        MiniAppLaunchParams(
            originalParams = Bundle(),
            miniAppId = miniAppId,
            entryCode = entryCode,
            productId = if (deviceId != null || groupId != null)
                GZLWrapper.getPanelProductId(deviceId, groupId)
            else
                null,
            extraInfo = when {
                // extraInfo takes one source by priority: device, then group, then entry code. For
                // example, a deviceId without a device bean plus a groupId with a group bean gives
                // GroupExtra, while productId was still looked up from both ids.
                deviceId != null && GZLWrapper.hasDeviceBean(deviceId) -> {
                    MiniAppExtraInfo.DeviceExtra(deviceId)
                }
                groupId != null && GZLWrapper.hasGroupBean(groupId) -> {
                    MiniAppExtraInfo.GroupExtra(groupId)
                }
                !entryCode.isNullOrEmpty() -> {
                    MiniAppExtraInfo.EntryCodeExtra(entryCode)
                }
                else -> null
            },
        )

    /**
     * 处理下载结束事件
     *
     * @param request 预下载请求
     * @param success 下载是否成功
     */
    @GuardedBy("handler")
    private fun handleDownloadEnd(request: PreDownloadRequest, success: Boolean) {
        // The success flag is only logged: failed and successful requests both go into
        // completeRequests, so this instance never pulls either again, and the freed slot is
        // refilled by an immediate new pass.
        if (isEnabled(LogType.D)) {
            logD("--- Download end: request=$request, success=$success")
        }

        // 从运行中请求移除，添加到完成请求集合
        completeRequests.add(request)
        // Removed before rescheduling so the freed slot counts in MAX_RUNNING_TASKS minus
        // runningRequests.size.
        runningRequests.remove(request)

        // 重新调度请求
        handleScheduleRequests()
    }

    /**
     * 处理请求调度逻辑
     * 根据网络状态和并发限制调度下载任务
     */
    @GuardedBy("handler")
    private fun handleScheduleRequests() {
        // 检查网络状态
        if (!ThingNetworkMonitor.isNetworkIdle()) {
            // Returning here leaves pendingRequests untouched; the network observer posts another
            // pass once quality becomes moderate or better.
            if (isEnabled(LogType.D)) {
                logD("Network is busy or not available, skip pre-downloading")
            }

            return
        }

        // 计算可运行的任务数量
        var max = MAX_RUNNING_TASKS - runningRequests.size
        if (max <= 0) {
            // 已达到最大并发数，停止调度
            if (isEnabled(LogType.D)) {
                logD("No more pending request, stop")
            }

            return
        }

        if (isEnabled(LogType.D)) {
            logD(">>> Scheduling requests, pending=${pendingRequests.size}, running=${runningRequests.size}")
        }

        // 调度新的下载任务
        var request = pullNextPreDownloadRequest()
        // A pulled request that is already complete or running is dropped from the queue without
        // being started, so re-adding a finished request has no effect in this instance.
        while (request != null && max > 0) {
            if (request !in completeRequests && request !in runningRequests) {
                // 启动下载
                startDownload(request)
                runningRequests.add(request)

                max--
                // 重新检查当前请求（已在运行集合中），达到上限时不再取出新请求
                continue
            }

            request = pullNextPreDownloadRequest()
        }

        if (isEnabled(LogType.D)) {
            logD(">>> Scheduled requests, pending=${pendingRequests.size}, running=${runningRequests.size}")
        }
    }

    /**
     * 通知下载结束
     *
     * @param request 预下载请求
     * @param success 下载是否成功
     */
    @AnyThread
    private fun notifyDownloadEnd(request: PreDownloadRequest, success: Boolean) {
        // Task container callbacks may arrive on another thread, so the end is posted to the
        // handler, which owns the request sets. For the early returns in startDownload, posting
        // also makes the end run after runningRequests.add in the current pass.
        handler.post {
            handleDownloadEnd(request, success)
        }
    }

    /**
     * 通知调度请求
     * 触发预下载流程的启动
     */
    @AnyThread
    private fun notifyScheduleRequests() {
        // Locks on this instance so concurrent triggers from callers and from the network observer
        // agree on which one starts the first delay.
        synchronized(this) {
            if (startTime == 0L) {
                val startDelay = if (isDebug) {
                    0L
                } else {
                    DOWNLOADER_START_DELAY_MS
                }

                startTime = SystemClock.elapsedRealtime() + startDelay
                startWaiting = true

                if (isEnabled(LogType.D)) {
                    logD("Pre-download will start $startDelay ms later")
                }

                // Clears anything already queued on the handler, including an earlier
                // scheduleRunnable, before the delayed first pass is posted.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    if (isEnabled(LogType.D)) {
                        logD("Pre-download first start")
                    }

                    handleScheduleRequests()
                    // Cleared only after the pass has run, so triggers arriving during the delay
                    // are ignored rather than posting extra passes.
                    startWaiting = false
                }, startDelay)
            } else if (startWaiting) {
                return
            } else {
                // After the first pass, each trigger drops any scheduling pass still queued on the
                // handler and posts a fresh pass, so bursts of triggers collapse into one run.
                handler.removeCallbacks(scheduleRunnable)
                handler.post(scheduleRunnable)
            }
        }
    }

    /**
     * 从待处理队列中取出下一个预下载请求
     *
     * @return 下一个预下载请求，如果队列为空则返回null
     */
    private fun pullNextPreDownloadRequest(): PreDownloadRequest? = synchronized(pendingRequests) {
        // LinkedHashSet keeps insertion order and merges equal requests, which are data classes
        // compared by value; taking and removing the first element makes the queue first in, first
        // out.
        val it = pendingRequests.iterator()
        if (it.hasNext()) {
            it.next().also { request ->
                it.remove()
            }
        } else {
            null
        }
    }

    /**
     * 设置任务容器
     * 配置所有必要的任务用于小程序资源下载
     *
     * @param launchParams 启动参数
     * @return 配置好的任务容器
     */
    private fun setupTasks(launchParams: MiniAppLaunchParams) = TaskContainer(
        scheduler = LooperTaskScheduler(),
    ).also {
        // The tasks are linked by dependsOn. The info task feeds i18n, package, config and
        // resources, the package feeds config, and config feeds resources, so resources come last.
        // Inputs that a real launch would fill from an existing cache or spec are set to null.
        it.setup { container ->
            // 获取新框架信息
            val newFrameworkInfo = GZLFrameworkManager.getNewFrameworkInfo()

            val jsFrameworkVersion = newFrameworkInfo?.jssdkVersion

            // At most one of these is non-null, since createLaunchParams sets a single extra; for
            // a group launch the info task therefore gets a null deviceId.
            val deviceId = (launchParams.extraInfo as? MiniAppExtraInfo.DeviceExtra)?.deviceId
            val groupId = (launchParams.extraInfo as? MiniAppExtraInfo.GroupExtra)?.groupId
            val language = GZLWrapper.getLang(GZLMiniAppUtil.getAppContext())


            // 1. 任务1：获取小程序基础信息
            val miniAppInfoTask = container.addTask { MiniAppInfoTask(container) }
            miniAppInfoTask.launchParams.set(launchParams)
            miniAppInfoTask.miniAppId.set(launchParams.miniAppId)
            miniAppInfoTask.entryCode.set(launchParams.entryCode)
            miniAppInfoTask.deviceId.set(deviceId)
            // The info task takes only the jssdk version string, while the resources task below
            // receives the whole framework info object.
            miniAppInfoTask.jsFrameworkVersion.set(jsFrameworkVersion)

            // 2. 任务2：获取国际化信息
            val miniAppI18nTask = container.addTask { MiniAppI18nTask(container) }
            miniAppI18nTask.launchParams.set(launchParams)
            miniAppI18nTask.isPreview.set(false)  // 不是预览模式
            miniAppI18nTask.language.set(language)
            miniAppI18nTask.miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)

            // 3. 任务3：获取小程序下载包
            val miniAppPackageTask = container.addTask { MiniAppPackageTask(container) }
            miniAppPackageTask.miniApp.set(null)  // 无现有缓存
            miniAppPackageTask.launchParams.set(launchParams)
            miniAppPackageTask.miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)


            // 4. 任务4：获取配置资源
            val miniAppConfigTask = container.addTask { MiniAppConfigTask(container) }
            miniAppConfigTask.applyTheme.set(false)  // 不应用主题
            miniAppConfigTask.launchParams.set(launchParams)
            miniAppConfigTask.miniAppSpec.set(null)  // 无现有配置
            miniAppConfigTask.miniApp.set(null)  // 无现有缓存
            miniAppConfigTask.miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            miniAppConfigTask.miniAppPackage.dependsOn(miniAppPackageTask.miniAppPackage)


            // 5. 任务5：下载小程序资源文件
            val miniAppFunctionResourcesTask = container.addTask { FunctionAppResourcesTask(container) }
            miniAppFunctionResourcesTask.launchParams.set(launchParams)
            miniAppFunctionResourcesTask.miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            miniAppFunctionResourcesTask.miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
            // A missing page path is passed as an empty string rather than null.
            miniAppFunctionResourcesTask.pagePath.set(launchParams.pagePath ?: "")
            miniAppFunctionResourcesTask.jsFrameworkVersion.set(newFrameworkInfo)
            miniAppFunctionResourcesTask.language.set(language)
        }
    }

    /**
     * 开始下载流程
     *
     * @param request 预下载请求
     */
    @GuardedBy("handler")
    private fun startDownload(request: PreDownloadRequest) {
        // Each branch either ends early through notifyDownloadEnd or yields a container whose
        // completion, error or abort all report through notifyDownloadEnd, so the request is
        // marked complete in every case.
        if (isEnabled(LogType.D)) {
            logD("--- Download start: request=$request")
        }

        // 根据请求类型创建相应的任务容器
        val taskContainer = when (request) {
            is PreDownloadRequest.PreDownloadMiniAppId -> {
                if (isEnabled(LogType.D)) {
                    logD("Starting pre-download for MiniAppId: ${request.miniAppId}")
                }

                // Id requests carry no entry code, so extraInfo can only come from the device or
                // the group.
                setupTasks(createLaunchParams(request.miniAppId, null, request.deviceId, request.groupId))
            }

            is PreDownloadRequest.PreDownloadEntryCode -> {
                if (isEnabled(LogType.D)) {
                    logD("Starting pre-download for EntryCode: ${request.entryCode}")
                }

                setupTasks(createLaunchParams(null, request.entryCode, request.deviceId, request.groupId))
            }

            is PreDownloadRequest.PreDownloadRoute -> {
                if (isEnabled(LogType.D)) {
                    logD("Starting pre-download for URL: ${request.url}")
                }

                // 解析URL参数
                val miniAppParams = Bundle()
                // The route carries the mini-app address in its url query parameter; the parsed
                // keys miniAppId and uniqueCode become the id and the entry code.
                val urlString = Uri.parse(request.url).getQueryParameter("url")
                if (!urlString.isNullOrEmpty()) {
                    GZLMiniAppUtil.parseMiniAppParamsByUrl(urlString, miniAppParams)
                }


                val miniAppId = miniAppParams.getString("miniAppId")
                val entryCode = miniAppParams.getString("uniqueCode")

                // Routes that cannot be launched end as success, which puts them in
                // completeRequests so they are not retried.
                if (miniAppId.isNullOrEmpty() && entryCode.isNullOrEmpty()) {
                    // 无效的URL或缺少mini参数
                    if (isEnabled(LogType.W)) {
                        logW("Invalid URL, missing miniAppId or entryCode: ${request.url}")
                    }

                    // 认为success了
                    notifyDownloadEnd(request, true)
                    return
                }

                val panelLaunchParams: MiniAppLaunchParams
                if (GZLPanelUtils.isPanelType(miniAppParams)) {
                    val deviceId = miniAppParams.getString("deviceId")
                    // Panel routes need an existing device or group, and the device is tried
                    // first.
                    if (GZLWrapper.hasDeviceBean(deviceId)) {
                        panelLaunchParams = createLaunchParams(miniAppId, entryCode, deviceId, null)
                    } else {
                        // 设备不存在时尝试使用群组ID
                        val groupId = miniAppParams.getString("groupId")?.toLongOrNull()
                            ?: miniAppParams.getLong("groupId", 0L)
                        // The group id may be stored as a string or as a long; when neither is
                        // present, the fallback value 0 is what gets checked.
                        if (GZLWrapper.hasGroupBean(groupId)) {
                            panelLaunchParams = createLaunchParams(miniAppId, entryCode, null, groupId)
                        } else {
                            if (isEnabled(LogType.W)) {
                                logW("Device or group not found: ${request.url}")
                            }

                            // 认为success了
                            notifyDownloadEnd(request, true)
                            return
                        }
                    }
                } else {
                    // Non-panel routes pass no device or group, so extraInfo is the entry code
                    // when present and null otherwise.
                    panelLaunchParams = createLaunchParams(miniAppId, entryCode)
                }

                setupTasks(panelLaunchParams)
            }
        }

        // 执行任务并跟踪结果
        taskContainer.execute(object : TaskContainer.ExecutionCallback {
            /**
             * 任务执行完成回调
             */
            override fun onComplete(tasks: List<Task<*>>) {
                // 通知下载成功
                notifyDownloadEnd(request, true)
            }

            /**
             * 任务执行错误回调
             */
            override fun onError(tasks: List<Task<*>>, failedTasks: List<Task<*>>) {
                // 通知下载失败
                notifyDownloadEnd(request, false)
            }

            /**
             * 任务执行中止回调
             */
            override fun onAbort() {
                // 通知下载中止（视为失败）
                notifyDownloadEnd(request, false)
            }
        })
    }

    /**
     * 添加预下载请求
     *
     * @param requests 要添加的请求列表
     */
    fun addPreDownloadRequest(requests: List<PreDownloadRequest>) {
        // Checks run in order: the gray switch, the cached canStart, then notifyStart, which
        // creates the lock file; requests are queued only when all three pass.
        if (!GZLMiniAppGrayRule.isPreDownloadEnabled()) {
            if (isEnabled(LogType.I)) {
                logI("Pre-download is disabled, skip")
            }
            return
        }

        if (!canStart) {
            if (isEnabled(LogType.I)) {
                logI("Protect don't allow to start pre-download: already started before")
            }
            return
        }

        // Also returns true when the lock already exists, so repeated calls on an instance whose
        // canStart was true keep queuing.
        if (!protector.notifyStart()) {
            if (isEnabled(LogType.W)) {
                logW("Protect don't allow to start pre-download: notify start failed")
            }
            return
        }

        if (isEnabled(LogType.D)) {
            logD("+++ Add requests: ${requests.joinToString()}")
        }

        synchronized(pendingRequests) {
            // Requests equal to ones already pending are merged by the set.
            pendingRequests.addAll(requests)
        }

        // Called after the pendingRequests lock is released; the pass it leads to runs on the
        // handler thread, now or after the start delay.
        notifyScheduleRequests()
    }

    /**
     * 预下载保护器
     * 防止重复启动预下载任务
     */
    class Protector : Loggable by Tag("PreDownloadProtector") {
        companion object {
            /** 锁文件名称 */
            private const val LOCK_FILE_NAME = "pre_download.lock"
        }

        /** 锁文件对象 */
        private val lockFile by lazy {
            // Resolved once, so the sandbox base directory is read only at first use.
            getLockFileInternal()
        }

        private fun getLockFileInternal(): File {
            val miniAppBaseDir = GZLSandboxMiniApp.getInstance().miniAppBaseDir
            return File(miniAppBaseDir, LOCK_FILE_NAME)
        }

        /**
         * 检查是否可以开始预下载
         *
         * @return 是否可以开始
         */
        fun canStart(): Boolean {
            // The lock lives in the mini-app base directory on disk, so it outlasts the process
            // and blocks later instances until clearStartLock deletes it.
            return !lockFile.exists()
        }

        /**
         * 清除开始锁
         * 用于重置预下载状态
         */
        fun clearStartLock() {
            // Deleting the file lets a new instance pass canStart; an instance that has already
            // evaluated canStart keeps its cached value.
            lockFile.delete()
        }

        /**
         * 通知开始预下载
         * 创建锁文件防止重复启动
         *
         * @return 操作是否成功
         */
        fun notifyStart(): Boolean {
            // An exception while creating the file reports false; otherwise the result is whether
            // the file exists afterwards, so a lock that already existed also counts as success.
            try {
                if (!lockFile.exists()) {
                    lockFile.createNewFile()
                }
            } catch(e: Exception) {
                if (isEnabled(LogType.W)) {
                    logW("Failed to create lock file: ${lockFile.absolutePath}")
                }

                return false
            }

            return lockFile.exists()
        }
    }
}
