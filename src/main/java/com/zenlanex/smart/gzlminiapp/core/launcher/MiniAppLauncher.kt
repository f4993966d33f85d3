/*
 * Launches a mini app, either by reusing a cached in-memory instance or by building a new one and
 * running its launch task graph. start is the entry point. mayStartFromMemCache works out the id,
 * validates the cached copy and posts launchMiniAppUICached to the main thread. On a cache miss,
 * createMiniApp builds the app, the task graph is set up and executed, and on completion
 * continueToLaunch runs the checks and posts launchMiniAppUI, which navigates to the first page
 * once the loading animation ends. Success callbacks are posted to the main looper, while abort
 * and error callbacks are called straight from the task container's callback.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppFactory
import com.zenlanex.smart.gzlminiapp.core.cache.CachedMiniApp
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant
import com.zenlanex.smart.gzlminiapp.core.check.GZLExperienceCheck
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLogUtils
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.view.AnimType
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.manager.GZLWebViewPageManager

class MiniAppLauncher : Loggable {
    private val tag = Tag("MiniAppLauncher(#{id})")

    /**
     * Main-looper handler created on first use; every UI step and every success callback goes
     * through it.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Assigned only on the fresh-launch path of start, after miniApp, so a second start on the
     * same launcher replaces both.
     */
    private lateinit var launchTaskGraph: MiniAppLaunchTaskGraph

    /**
     * Read by continueToLaunch and launchMiniAppUI, which are reached only after start has
     * assigned it; the memory-cache path never sets it.
     */
    private lateinit var miniApp: MiniApp

    /**
     * Called from onComplete of the task graph, on whatever thread that callback uses. It runs the
     * experience check, stops if the loading screen was closed, hands the local package directory
     * to the experience manager, and then posts the UI launch.
     */
    private fun continueToLaunch() {
        // 体验版检测
        val experienceCheck = GZLExperienceCheck.newInstance()
        experienceCheck.checkExperience(miniApp)

        val entranceCheckInstant = GZLEntranceCheckInstant.getEntranceCheckInstant()

        // The loading screen was closed during launch, so the app is unregistered from the manager
        // instead of shown.
        if (null != entranceCheckInstant && entranceCheckInstant.isLoadingClosed) {
            GZLMiniAppManager.getInstance().removeMiniApp(miniApp.miniAppId, miniApp.extraId)
            // Resets the shared flag so that a later launch is not cancelled by this same close.
            entranceCheckInstant.isLoadingClosed = false
            return
        }

        val localMiniAppDir = GZLMiniAppPackage.getMiniAppPackageDirPath(miniApp.miniAppInfo)

        val experienceManager = GZLExperienceManager.instance(
            miniApp.miniAppId,
            miniApp.miniAppVersion,
            miniApp.channelId
        )
        experienceManager.collectLocalResource(localMiniAppDir)

        // Posted because launchMiniAppUI is annotated @MainThread.
        mainHandler.post {
            val launchPage = miniApp.extraBundle.getString("path")
            // With no "path" entry in extraBundle, nothing is navigated, yet start still posts a
            // success result after continueToLaunch returns.
            if (launchPage.isNullOrEmpty()) {
                if (isEnabled(LogType.E)) {
                    logE("Failed to launch ui: page path is empty")
                }
                return@post
            }
            launchMiniAppUI(
                miniApp.miniAppId,
                miniApp.extraId,
                launchPage
            )
        }
    }

    /**
     * Each new app gets its own page manager, and the initializer runs before the app is returned,
     * so its settings are in place before the task graph is built from it.
     */
    private fun createMiniApp(
        miniAppInitializer: (miniApp: MiniApp) -> Unit,
        traceId: String?
    ): MiniApp {
        val pageManager = GZLWebViewPageManager()
        val miniApp = MiniAppFactory.createMiniApp(null, pageManager, traceId)
        miniAppInitializer(miniApp)
        return miniApp
    }

    @MainThread
    private fun launchMiniAppUI(miniAppId: String, extraId: String, pagePath: String) {
        if (isEnabled(LogType.I)) {
            logI("Launching MiniApp UI ...")
        }

        // Clears the shared startCloseMiniApp flag before opening; the cached path does the same.
        MiniAppCacheUtil.startCloseMiniApp = false

        // Window env is true except on pad or split-screen layouts.
        miniApp.setWindowEnv(!GZLPadUtil.isPadOrSplit())

        val HAS_PRE_LOADING_SHOWED = "has_pre_loading_showed" // 预加载界面是否展示
        // Defaults to false when the bundle has no such key.
        var hasPreLoadingShowed = miniApp.extraBundle.getBoolean(HAS_PRE_LOADING_SHOWED, false)

        // Navigation waits until the loading page animation has finished. openMiniApp is used only
        // when the callback flag, the preloading flag and hasShowLoadingActivity are all false.
        // For example, if a loading activity was shown, the first page opens with reLaunch.
        GZLLoadingUtil.instance.whenLoadingPageAnimFinished {
            val animType = if (!it
                && !hasPreLoadingShowed
                && !GZLLoadingUtil.instance.hasShowLoadingActivity.get()
            ) {
                AnimType.openMiniApp
            } else {
                AnimType.reLaunch
            }
            // Tab pages go through switchTab, and all other pages through navigateTo with type
            // "full"; both are marked as the first entry.
            if (NavigatorDelegate.isTabUrl(pagePath, miniApp)) {
                NavigatorDelegate.switchTab(
                    miniAppId = miniAppId,
                    extraId = extraId,
                    urlOrigin = pagePath,
                    callback = null,
                    isFirstIn = true,
                    pageAnim = animType
                )
            } else {
                NavigatorDelegate.navigateTo(
                    miniAppId = miniAppId,
                    extraId = extraId,
                    urlOrigin = pagePath,
                    type = "full",
                    callback = null,
                    isFirstIn = true,
                    pageAnim = animType
                )
            }
        }
    }

    /**
     * Reopens a cached app only when it is not attached. Its log manager is swapped for the trace,
     * the open is tracked, listeners are told, the app is registered and marked prepared, its
     * params are recorded, its activity is opened, and only then is it attached from the cache.
     * Returns true in both branches.
     */
    private fun launchMiniAppUICached(
        fromActivity: Activity,
        launchParams: MiniAppLaunchParams,
        cachedMiniApp: CachedMiniApp,
    ): Boolean {
        MiniAppCacheUtil.startCloseMiniApp = false

        if (!cachedMiniApp.isAttached) {
            if (isEnabled(LogType.I)) {
                logI(">>> Launch miniapp Activity from cache")
            }

            val miniApp = cachedMiniApp.miniApp

            // Without a traceId the cached app keeps its previous log manager.
            if (launchParams.traceId != null) {
                miniApp.logManager = GZLLogUtils.getLogManager(launchParams.traceId)
            }

            StartStepTrack.miniAppTouchOpen(miniApp)

            MiniAppLifeCycleListenerManager.getInstance()
                .willOpenMiniApp(miniApp.miniAppId, launchParams.originalParams)

            GZLMiniAppManager.getInstance()
                .addMiniApp(miniApp.miniAppId, launchParams.extraId, miniApp)

            GZLMiniAppManager.getInstance()
                .setMiniAppPrepared(
                    launchParams.miniAppId,
                    launchParams.extraId,
                    launchParams.entryCode
                )

            cachedMiniApp.recordLaunchParams()

            cachedMiniApp.openCacheMiniApp(fromActivity)

            MiniAppCacheUtil.cacheManager.attachFromCache(cachedMiniApp)
        } else {
            if (isEnabled(LogType.W)) {
                logW("Can't openMiniAppActivity: ${cachedMiniApp.miniApp.miniAppId} is already attached")
            }
        }
        return true
    }

    /**
     * Returns true only when a valid cached instance was found and its reopening was posted; every
     * false return leaves start to do a fresh launch.
     */
    private fun mayStartFromMemCache(
        fromActivity: Activity,
        launchParams: MiniAppLaunchParams
    ): Boolean {
        var miniAppId: String? = launchParams.miniAppId

        val extraId = launchParams.extraId

        // When no id is given, it falls back to the local code config of entryCode; it stays null
        // if entryCode is null or has no config.
        if (miniAppId.isNullOrEmpty()) {
            val codeConfig = launchParams.entryCode?.let {
                GZLCodeConfig.getLocalConfigInfo(it)
            }
            miniAppId = codeConfig?.miniprogramId
        }

        if (miniAppId.isNullOrEmpty()) {
            if (isEnabled(LogType.I)) {
                logI("Skip launching from memory cache: MiniApp id is not specified")
            }
            return false
        }

        val cacheManager = MiniAppCacheUtil.cacheManager
        val cachedMiniApp = cacheManager.getCachedMiniApp(miniAppId, extraId)
        val prevMiniApp = cachedMiniApp?.miniApp
        if (prevMiniApp == null || cachedMiniApp == null) {
            if (isEnabled(LogType.I)) {
                logI("Skip launching from memory cache: no memory cached MiniApp")
            }
            return false
        }

        // A nonzero code from validate means the cache cannot serve these params. The failure is
        // tracked, the entry is evicted and its stack is exited without caching before falling
        // through.
        val errorCode = cachedMiniApp.validate(launchParams.originalParams)
        if (errorCode != 0) {
            GZLMiniAppTrackUtils.miniAppOpenFromMemCacheFailed(prevMiniApp, errorCode)
            cacheManager.removeFromCache(cachedMiniApp)
            MiniAppStackUtil.instance(miniAppId, launchParams.extraId).exitMiniAppNoCache("invalidCachedMiniApp")
            if (isEnabled(LogType.I)) {
                logI("Skip launching from memory cache: launch params is not valid")
            }
            return false
        }

        if (isEnabled(LogType.I)) {
            logI(">>> Start launching from memory cache: miniAppId=$miniAppId, extraId=$extraId")
        }

        // Returns true at once; the activity opens later on the main thread.
        mainHandler.post {
            launchMiniAppUICached(fromActivity, launchParams, cachedMiniApp)
        }

        return true
    }

    /**
     * Returns true when served from the memory cache and false when the asynchronous task-graph
     * launch was started. In both cases the outcome arrives through callback.
     */
    fun start(
        fromActivity: Activity,
        launchParams: MiniAppLaunchParams,
        miniAppInitializer: (miniApp: MiniApp) -> Unit,
        callback: IGZLResultCallback<GZLCheckResult<Any>>
    ): Boolean {
        if (mayStartFromMemCache(fromActivity, launchParams)) {
            mainHandler.post {
                callback.callback(GZLCheckResult(true))
            }
            return true
        }

        if (isEnabled(LogType.I)) {
            logI(">>> Start launching MiniApp: launchParams=$launchParams")
        }

        // Order matters: the app must exist before the graph is built from it, and setup must run
        // before execute.
        miniApp = createMiniApp(miniAppInitializer, launchParams.traceId)

        launchTaskGraph = MiniAppLaunchTaskGraph(miniApp, launchParams)

        launchTaskGraph.setup()

        launchTaskGraph.execute(object : TaskContainer.ExecutionCallback {
            override fun onAbort() {
                if (isEnabled(LogType.E)) {
                    logE("Launch tasks aborted")
                }
                callback.callback(GZLCheckResult<Any>(false, "Tasks aborted"))
            }

            override fun onComplete(tasks: List<Task<*>>) {
                if (isEnabled(LogType.I)) {
                    logI("Launch tasks complete, continue ...")
                }
                // Runs before the event channel is registered. Even when continueToLaunch returns
                // early because loading was closed, the channel is still registered and success is
                // reported. requireNotNull throws if apiChannel is null.
                continueToLaunch()
                requireNotNull(miniApp.apiChannel).registerEventChannel()
                mainHandler.post {
                    callback.callback(GZLCheckResult(true))
                }
            }

            override fun onError(tasks: List<Task<*>>, failedTasks: List<Task<*>>) {
                // Prefer an error that carries a mini app error description, else the first error at all
                val failedError = failedTasks.firstNotNullOfOrNull {
                    it.errorOrNull() as? MiniAppErrorDescriptor
                } ?: failedTasks.firstNotNullOfOrNull {
                    it.errorOrNull()
                }

                // A code exists only for a descriptor error. In the example above it is "1001";
                // for a plain Throwable it is null.
                val errorCode = failedError.let {
                    it as? MiniAppErrorDescriptor
                }.let {
                    it?.miniAppErrorDesc?.code?.toString()
                }

                // Descriptor message first, then the Throwable message ("timeout" when only A
                // failed), and "Tasks failed" when no task carries an error.
                val errorMsg = failedError.let {
                    it as? MiniAppErrorDescriptor
                }.let {
                    it?.miniAppErrorDesc?.message
                } ?: failedError.let {
                    (it as? Throwable)?.message
                } ?: "Tasks failed"

                if (isEnabled(LogType.E)) {
                    logE("Launch tasks failed: errorCode=${errorCode}, errorMessage=${errorMsg}")
                }

                callback.callback(GZLCheckResult(false, errorCode, errorMsg))
            }
        })

        // The launch continues asynchronously; the real result comes through callback.
        return false
    }

    /**
     * The Loggable members all delegate to tag.
     */
    override val logTag get() = tag.logTag

    override fun isEnabled(level: LogType) = tag.isEnabled(level)

    override fun logE(ex: Exception, message: String) = tag.logE(ex, message)

    override fun logE(message: String) = tag.logE(message)

    override fun logD(message: String) = tag.logD(message)

    override fun logI(message: String) = tag.logI(message)

    override fun logW(message: String) = tag.logW(message)

    override fun logV(message: String) = tag.logV(message)

    override fun isAssertEnabled() = tag.isAssertEnabled()

    override fun assert_(expr: Boolean, lazyMessage: () -> String) =
        tag.assert_(expr, lazyMessage)
}
