/*
 * Opens a mini app from a caller activity and decides whether and when a GZLLoadingActivity covers
 * the launch. openMiniApp stores the launch Bundle, copies its keys into fields and
 * MiniAppLaunchParams, then takes either the legacy path (memory cache, create, entrance check) or
 * the MiniAppLauncher path. One shared instance keeps this per-launch state, so retry and the
 * loading helpers reuse whatever the latest openMiniApp call stored. Showing the loading page
 * starts a timer after which callbacks queued by whenLoadingPageAnimFinished learn whether loading
 * is on screen. A LoadingPageCloseEvent observer, hideLoadingActivity and each new load reset the
 * shown flag, and destroy cancels everything pending on the main handler.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.MainThread
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorModel
import com.zenlanex.smart.gzlminiapp.core.launcher.MiniAppLauncher
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 小程序 loadingUtil
 */
class GZLLoadingUtil : Loggable by Tag("GZLLoadingUtil") {

    /**
     * True from the moment the loading activity is started until a close event,
     * hideLoadingActivity or the next load resets it; while true a second show is refused, and its
     * value is what navigator callbacks receive.
     */
    var hasShowLoadingActivity = AtomicBoolean(false)
    /**
     * Every delayed runnable here is posted to this main-looper handler, so all of them run on the
     * UI thread and destroy can drop them in one call.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks waiting for the page animation timer; each is invoked at most once and then the
     * list is cleared. Null entries are allowed and skipped at invoke time.
     */
    private val navigatorCallbacks: MutableList<((isLoading: Boolean) -> Unit)?> = mutableListOf()
    private var miniAppId: String? = null
    private var channelId: String? = null
    /**
     * Set from the bundle by initParams, where a missing key yields true.
     */
    private var ignoreAiPtChannelCache = false
    private var extraId: String? = null
    private var productId: String? = null
    private var experienceCode: String? = null
    /**
     * Passed to the entrance check builder; 0 when the bundle has no "timestamp".
     */
    private var timestamp: Long = 0L
    private var launchParams: MiniAppLaunchParams? = null
    // devType：3 为面板
    private var devType: Int? = null

    private var specificMiniAppVersion: String? = null
    private var previewMiniAppInfo: MiniAppInfo? = null
    private var traceId: String? = null

    /**
     * Delay before queued navigator callbacks run; recomputed from the route name each time the
     * loading page is shown.
     */
    private var pageAnimMillSecond: Long = 300

    /**
     * Last non-null bundle given to openMiniApp; almost every method reads it, so they depend on
     * openMiniApp having run first.
     */
    private var bundle: Bundle? = null

    /**
     * Null when nothing is pending; kept so the posted runnable can be cancelled later.
     */
    private var waitPageAnimRunnable: Runnable? = null
    private var showLoadingRunnable: Runnable? = null

    companion object {
        private var instanceInternal: GZLLoadingUtil? = null

        /**
         * Evaluated once when the companion object initialises, so every access returns the same
         * object created by getInstanceInternal.
         */
        @JvmStatic
        val instance: GZLLoadingUtil = getInstanceInternal()

        /**
         * Double-checked locking on the class object: the lock is taken only while no instance
         * exists yet.
         */
        private fun getInstanceInternal(): GZLLoadingUtil {
            if (instanceInternal == null) {
                synchronized(GZLLoadingUtil::class.java) {
                    if (instanceInternal == null) {
                        instanceInternal = GZLLoadingUtil()
                    }
                }
            }
            return instanceInternal!!
        }
    }

    /**
     * Runs once because only one instance is constructed; the observer is registered on the UI
     * thread and has no lifecycle owner to remove it.
     */
    init {
        ThreadEnv.ui().apply {
            execute {
                ThingLiveBus.of(LoadingPageCloseEvent::class.java).onEvent().observeForever {
                    if (isEnabled(LogType.I)) {
                        logI("Received LoadingPageCloseEvent")
                    }
                    // Resetting the flag lets the next launch show a loading page again, and
                    // cancelling the pending delayed show keeps a page that was just closed from
                    // being reopened.
                    hasShowLoadingActivity.set(false)
                    removeShowLoadingRunnable()
                }
            }
        }
    }

    /**
     * Only a non-null, unsuccessful result does anything. Lifecycle listeners hear of the failure
     * at once, while the error event for the loading page is sent 1000 ms later. The id comes from
     * the bundle, not the field, and is "" when the key is missing.
     */
    private fun handleLaunchResult(checkResult: GZLCheckResult<Any>?) {
        val miniAppId = bundle?.getString("miniAppId", "")
        if (checkResult != null && !checkResult.isSuccess) {
            mainHandler.postDelayed({
                ThingLiveBus.of(LoadingPageShowErrorEvent::class.java).onEvent()
                    .send(
                        LoadingPageShowErrorModel(miniAppId, this.extraId, checkResult)
                    )
            }, 1000)
            MiniAppLifeCycleListenerManager.getInstance().didOpenMiniAppFail(
                miniAppId,
                bundle,
                checkResult.errorCode,
                checkResult.errorMessage
            )
        }
    }

    /**
     * Copies bundle keys into fields and builds extra info. For devType 3 with extraId "d1" known
     * as a device this gives DeviceExtra("d1"); failing that, a known groupId gives GroupExtra;
     * failing that, the "deviceId" key is tried; otherwise the extra is null and an error is
     * logged.
     */
    private fun initParams(parameter: Bundle): MiniAppLaunchParams {
        this.miniAppId = parameter.getString("miniAppId", "")
        this.channelId = parameter.getString("aiPtChannel", "")
        this.ignoreAiPtChannelCache = parameter.getBoolean("ignoreAiPtChannelCache", true)
        this.extraId = parameter.getString("extraId", "")
        // Defaults to 1, so after this call devType is never null and the later "?: 1" fallbacks
        // agree with it.
        this.devType = parameter.getInt("devType", 1)
        this.productId = parameter.getString("productId", "")

        // Unlike the other strings this defaults to null, not "".
        this.experienceCode = parameter.getString("miniapp_pre_token", null)
        this.timestamp = parameter.getLong("timestamp", 0)
        this.specificMiniAppVersion = parameter.getString("miniprogramVersion", "")
        this.traceId = parameter.getString("traceId", "")
        val uniqueCode = parameter.getString("uniqueCode")
        GZLConstantEnv.getInstance().setDevType(devType ?: 1)
        // Branch order matters: extraId is first tested as a device id, and only then is groupId
        // tried, so an id that is both resolves to the device.
        val extra = when (devType ?: 1) {
            3 -> {
                val deviceIdOrPanelId = extraId
                // getLong returns 0 when the key is missing, so 0 is what reaches hasGroupBean in
                // that case.
                val groupId = parameter.getLong("groupId")
                when {
                    deviceIdOrPanelId != null && GZLWrapper.hasDeviceBean(deviceIdOrPanelId) -> {
                        // 传进来的是 deviceId
                        MiniAppExtraInfo.DeviceExtra(deviceIdOrPanelId)
                    }

                    GZLWrapper.hasGroupBean(groupId) -> {
                        // 传进来的是 groupId
                        MiniAppExtraInfo.GroupExtra(groupId)
                    }

                    else -> {
                        // 从 deviceId 字段取设备
                        val deviceId = parameter.getString("deviceId")
                        if (deviceId != null && GZLWrapper.hasDeviceBean(deviceId)) {
                            MiniAppExtraInfo.DeviceExtra(deviceId)
                        } else {
                            if (isEnabled(LogType.E)) {
                                logE("devType is panel, but neither device nor group is found: deviceId=$deviceIdOrPanelId, groupId=$groupId")
                            }
                            null
                        }
                    }
                }
            }
            else -> {
                // Non-panel launches carry an entry-code extra only when uniqueCode is non-empty;
                // null or "" gives no extra.
                if (uniqueCode.isNullOrEmpty()) {
                    null
                } else {
                    MiniAppExtraInfo.EntryCodeExtra(uniqueCode)
                }
            }
        }
        // pagePath is null when "path" is absent, and preLaunchTime is 0 when "panelLaunchTime" is
        // absent.
        val params = MiniAppLaunchParams(
            originalParams = parameter,
            miniAppId = miniAppId,
            extraId = extraId,
            useMiniAppVersion = specificMiniAppVersion,
            devType = devType ?: 1,
            extraInfo = extra,
            entryCode = uniqueCode,
            channelId = channelId,
            productId = productId,
            ignoreAiPtChannelCache = ignoreAiPtChannelCache,
            pagePath = parameter.getString("path"),
            experienceCode = experienceCode,
            preLaunchTime = parameter.getLong("panelLaunchTime", 0),
            traceId = traceId
        )
        return params
    }

    /**
     * 小程序引导页 延迟展示loading 时间
     */
    private fun loadingDelayed(context: Context): Long {
        // HIGH devices wait 500 ms before the loading page appears; every other level posts it
        // with no delay, though it still goes through the handler.
        return when (DeviceUtil.getLevel(context)) {
            DeviceUtil.LEVEL.HIGH -> 500
            else -> 0
        }
    }

    /**
     * Also called from the close-event observer and from whenLoadingPageAnimFinished; with nothing
     * pending it only nulls the field.
     */
    internal fun removeShowLoadingRunnable() {
        showLoadingRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
        showLoadingRunnable = null
    }

    /**
     * Drops queued navigator callbacks without invoking them, then cancels the timer.
     */
    private fun removeWaitPageAnimRunnable() {
        navigatorCallbacks.clear()
        waitPageAnimRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
        waitPageAnimRunnable = null
    }

    private fun setPageAnimMillSecond() {
        val currentRouteName: String? = bundle?.getString("routeName")
        // Routes "addMiniApp" and "addIDEMiniApp" wait 1000 ms; every other route, including a
        // missing one, waits 300 ms.
        pageAnimMillSecond = if (currentRouteName == "addMiniApp" || currentRouteName == "addIDEMiniApp") {
            1000
        } else {
            300
        }
    }

    /**
     * Copies the parsed launch fields onto the MiniApp. launchParams gets a Bundle.clone() copy,
     * which is a shallow copy separate from extraBundle. groupId is null only when no bundle is
     * stored; otherwise a missing key gives 0.
     */
    private fun setupMiniApp(activity: Activity, miniApp: MiniApp) {
        miniApp.currentActivity = activity
        miniApp.extraBundle = bundle
        miniApp.launchParams = bundle?.clone() as? Bundle
        miniApp.miniAppId = miniAppId
        miniApp.channelId = channelId
        miniApp.productId = productId
        miniApp.setIgnoreAiPtChannelCache(ignoreAiPtChannelCache)
        miniApp.extraId = extraId
        miniApp.devType = devType ?: 1
        miniApp.miniAppType = 0
        miniApp.groupId = bundle?.getLong("groupId")
        miniApp.openMiniAppByNTMAni = bundle?.getString("miniAppTransition", "")
        // 解析主、从关系
        GZLMiniAppManager.getInstance().parseRelationMiniApp(miniApp, bundle)
    }

    /**
     * Refuses and logs when no bundle is stored or a loading page is already shown.
     */
    private fun showLoadingActivity(activity: Activity, traceId: String?) {
        val logManager = GZLLogUtils.getLogManager(traceId)
        logManager.log(GZLLogErrorCode.OPENLOADING_START, "will show MiniApp loading activity", null)
        if (bundle == null || hasShowLoadingActivity.get()) {
            if (isEnabled(LogType.W)) {
                logW("Failed to show MiniApp loading activity: $bundle, ${hasShowLoadingActivity.get()}")
            }
            logManager.log(
                GZLLogErrorCode.OPENLOADING_FAIL,
                "Failed to show MiniApp loading activity: $bundle, ${hasShowLoadingActivity.get()}",
                null
            )
            return
        }
        // The timer starts before the activity and the flag is set right after it. Because the
        // timer fires 300 or 1000 ms later, queued callbacks read true.
        startWaitPageAnim()
        GZLLoadingActivity.startActivity(activity, bundle!!)
        hasShowLoadingActivity.set(true)
        if (isEnabled(LogType.I)) {
            logI("Show MiniApp loading activity")
        }
        logManager.log(GZLLogErrorCode.OPENLOADING_SUCCESS, "Show MiniApp loading activity", null)
    }

    /**
     * Blank id and channel are filled from the local code config for "uniqueCode". If a local copy
     * of the mini app exists, or no id can be found, the show is deferred by loadingDelayed;
     * otherwise the page is shown at once. Example: a HIGH device with a local copy waits 500 ms,
     * and a close event in that window cancels the show.
     */
    private fun showLoadingActivityIfNeeded(
        activity: Activity,
        miniAppId: String?,
        channelId: String?,
        minPagePath: String?,
        traceId: String?
    ) {
        var id = miniAppId
        val uniqueCode = bundle?.getString("uniqueCode") ?: ""
        val entranceConfig = GZLCodeConfig.getLocalConfigInfo(uniqueCode)
        if (id.isNullOrEmpty() && entranceConfig != null) {
            id = entranceConfig.miniprogramId
        }
        var channel = channelId
        if (channel.isNullOrEmpty() && entranceConfig != null) {
            channel = entranceConfig.channelId
        }
        val localMiniApp = GZLMiniAppUtil.getLocalMiniAppInfoWhenExist(id.orEmpty(), channel.orEmpty(), minPagePath.orEmpty())
        if (localMiniApp != null || id.isNullOrEmpty()) {
            // The deferred runnable holds the activity weakly; if it has been collected by then,
            // the show is skipped.
            val weakActivity = WeakReference(activity)
            showLoadingRunnable = Runnable {
                weakActivity.get()?.let {
                    showLoadingActivity(it, traceId)
                }
                // Clears the field after the runnable has run.
                removeShowLoadingRunnable()
            }
            mainHandler.postDelayed(showLoadingRunnable!!, loadingDelayed(activity))
        } else {
            showLoadingActivity(activity, traceId)
        }
    }

    /**
     * Legacy launch: running guard, mark as preparing, reuse a valid memory-cached MiniApp or
     * create one, set it up, then run the entrance check. The loading page is considered only for
     * a newly created app.
     */
    private fun startLoadMiniApp(activity: Activity, isRetry: Boolean = false) {
        val uniqueCode = bundle?.getString("uniqueCode")
        // Retries bypass the already-running check.
        if (!isRetry && GZLMiniAppManager.getInstance().isMiniAppRunning(miniAppId, extraId, uniqueCode)) {
            logE("---miniApp is already running---,return ")
            // Falls back from miniAppId to uniqueCode to "", and reports error code "10020" to
            // lifecycle listeners.
            val appId =
                if ((miniAppId?.length ?: 0) > 0) miniAppId
                else if ((uniqueCode?.length ?: 0) > 0) uniqueCode
                else ""
            MiniAppLifeCycleListenerManager.getInstance().didOpenMiniAppFail(
                appId,
                bundle ?: Bundle(),
                "10020",
                "MiniApp is already running"
            )
            return
        }
        //表示正在打开该小程序
        GZLMiniAppManager.getInstance().setMiniAppPreparing(miniAppId, extraId, uniqueCode)
        // Cleared so this launch can show a loading page even if an earlier one left the flag set.
        hasShowLoadingActivity.set(false)
        var miniApp: MiniApp? = null
        var hasExist = false
        //通过code获取配置
        val entranceConfig: CodeConfigInfo? = uniqueCode?.run { GZLCodeConfig.getLocalConfigInfo(this) }
        //先从缓存获取
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(
            if (miniAppId.isNullOrEmpty()) entranceConfig?.miniprogramId else miniAppId, extraId
        )
        // The cache lookup uses miniAppId, or the code config's miniprogramId when miniAppId is
        // blank.
        miniApp = cachedMiniApp?.miniApp
        if (miniApp != null && cachedMiniApp != null) {
            //返回不为0代表有问题
            val errorCode = cachedMiniApp.validate(bundle)
            // A non-zero validation code drops the cached app: it is tracked, removed from the
            // cache, exited without caching, and then recreated below.
            if (errorCode != 0) {
                // 缓存迷你应用无效，即将丢弃。
                GZLMiniAppTrackUtils.miniAppOpenFromMemCacheFailed(miniApp, errorCode)
                // 将这个无效的缓存迷你应用删除
                MiniAppCacheUtil.cacheManager.removeFromCache(cachedMiniApp)
                // 将这个无效的迷你应用退出，不再缓存
                MiniAppStackUtil.instance(miniAppId, extraId).exitMiniAppNoCache("invalidCachedMiniApp")
                miniApp = null
            }
        }
        if (miniApp == null) {
            //缓存没有，重新去create
            miniApp = when {
                // 用户首选 aiId
                !TextUtils.isEmpty(miniAppId)
                        && (!TextUtils.isEmpty(channelId) || TextUtils.isEmpty(bundle?.getString("uniqueCode"))) -> {
                    // The caller's id wins when it is set and either a channel is given or there
                    // is no uniqueCode. Example: id "a", channel "", and a uniqueCode that has a
                    // config means the config's id and channel are used instead. devType is
                    // non-null here because initParams ran first.
                    GZLMiniAppManager.getInstance().createMiniApp(miniAppId, channelId, ignoreAiPtChannelCache, devType!!, productId)
                }
                //用码处理
                entranceConfig != null -> { // 使用码覆盖用户首选
                    GZLMiniAppManager.getInstance().createMiniApp(
                        entranceConfig.miniprogramId, entranceConfig.channelId, ignoreAiPtChannelCache, devType!!, productId
                    )
                }

                else -> { // 默认使用用户首选
                    GZLMiniAppManager.getInstance().createMiniApp(miniAppId, channelId, ignoreAiPtChannelCache, devType!!, productId)
                }
            }
        } else {
            // A cached app is reused as is, so no loading page is shown for it below.
            hasExist = true
        }
        if (miniApp == null) {
            logE("GZLLoadingUtil.openMiniApp,activity == null || bundle == null,return")
            return
        }
        // 初始化小程序的追踪器
        GZLMiniAppTrackUtils.start(miniApp)
        // 设置小程序的相关信息
        setupMiniApp(activity, miniApp)
        // Order matters: the tracker is started before setupMiniApp, and onLaunch is called only
        // after the app is populated.
        miniApp.tracker.onLaunch()
        // 构建打开小程序前的检查参数
        val checkBuilder = BaseEntranceCheck.CheckBuilder.newBuilder(miniApp)
        checkBuilder.setProductId(productId)
            .setTimestamp(timestamp)
            .setExperienceCode(experienceCode)
            .setPreviewMiniAppInfo(previewMiniAppInfo)
            .setSpecificMiniAppVersion(specificMiniAppVersion)

        // 执行打开小程序的前检查逻辑
        val entranceCheckResult = GZLEntranceCheckInstant.entranceCheckInstant?.onCheck(checkBuilder) {
            // Check results, including asynchronous ones, go to handleLaunchResult. If no entrance
            // check is installed the result is null, and no loading page is shown.
            handleLaunchResult(it)
        }
        // The loading page is considered only for a freshly created app whose check is still
        // WAITING.
        if (!hasExist && entranceCheckResult == CheckAction.WAITING) {
            showLoadingActivityIfNeeded(activity, miniAppId.orEmpty(), channelId.orEmpty(), bundle?.getString("miniPagePath").orEmpty(), traceId.orEmpty())
        }
    }

    /**
     * Same running guard as the legacy path, with an extra log entry, then hands the launch to
     * MiniAppLauncher. Its initializer preloads a WebView on the main thread, applies setupMiniApp
     * and starts tracking.
     */
    private fun startLoadMiniAppV2(launchParams: MiniAppLaunchParams, activity: Activity, isRetry: Boolean = false) {
        val traceId = launchParams.traceId
        val logManager = GZLLogUtils.getLogManager(traceId)
        // Tags this trace's log manager with the current miniAppId field.
        logManager.miniappId = miniAppId
        val uniqueCode = bundle?.getString("uniqueCode")
        if (!isRetry && GZLMiniAppManager.getInstance().isMiniAppRunning(miniAppId, extraId, uniqueCode)) {
            logE("---miniApp is already running---,return ")
            logManager.log(
                GZLLogErrorCode.OPENLOADING_ALREADY_RUNNING,
                "MiniApp is already running",
                mapOf("miniappId" to miniAppId)
            )
            val appId =
                if ((miniAppId?.length ?: 0) > 0) miniAppId
                else if ((uniqueCode?.length ?: 0) > 0) uniqueCode
                else ""
            MiniAppLifeCycleListenerManager.getInstance().didOpenMiniAppFail(
                appId,
                bundle ?: Bundle(),
                "10020",
                "MiniApp is already running"
            )
            return
        }
        //表示正在打开该小程序
        GZLMiniAppManager.getInstance().setMiniAppPreparing(miniAppId, extraId, uniqueCode)
        hasShowLoadingActivity.set(false)
        val launcher = MiniAppLauncher()
        val isLaunching = launcher.start(
            fromActivity = activity,
            launchParams = launchParams,
            miniAppInitializer = {
                ThreadPoolManager.runOnMainThread { WebViewPool.getInstance().preloadWebView() }
                setupMiniApp(activity, it)
                GZLMiniAppTrackUtils.start(it)
                it.tracker.onLaunch()
            },
            callback = {
                handleLaunchResult(it)
            }
        )
        // Only a false return from launcher.start leads to the loading-page decision.
        if (!isLaunching) {
            showLoadingActivityIfNeeded(activity, miniAppId.orEmpty(), channelId.orEmpty(), bundle?.getString("miniPagePath").orEmpty(), traceId.orEmpty())
        }
    }

    /**
     * Schedules one pass over the queued callbacks after pageAnimMillSecond. Each callback
     * receives the flag as it stands when the timer fires, and the list is cleared afterwards.
     */
    private fun startWaitPageAnim() {
        waitPageAnimRunnable = Runnable {
            navigatorCallbacks.forEach {
                it?.invoke(hasShowLoadingActivity.get())
            }
            navigatorCallbacks.clear()
            removeWaitPageAnimRunnable()
        }
        setPageAnimMillSecond()
        mainHandler.postDelayed(waitPageAnimRunnable!!, pageAnimMillSecond)
    }

    /**
     * removeCallbacksAndMessages(null) also cancels a pending error event posted by
     * handleLaunchResult. Stored launch fields are left untouched.
     */
    fun destroy() {
        removeWaitPageAnimRunnable()
        removeShowLoadingRunnable()
        mainHandler.removeCallbacksAndMessages(null)
        navigatorCallbacks.clear()
    }

    /**
     * Only resets the flag; pending runnables and callbacks stay scheduled.
     */
    fun hideLoadingActivity() {
        hasShowLoadingActivity.set(false)
    }

    /**
     * 打开小程序
     */
    fun openMiniApp(activity: Activity, bundle: Bundle?, canUseNewLauncher: Boolean) {
        // The start time is recorded before the null check, so even a call with a null bundle
        // overwrites it.
        MiniAppPerformanceDataUtil.instance.setMiniAppLaunchStartTime(System.currentTimeMillis())
        if (bundle == null) {
            logE("GZLLoadingUtil.openMiniApp,activity == null || bundle == null,return")
            return
        }
        // Replaces the stored state of this shared instance; a second open before the first
        // finishes makes later steps of the first one read the new bundle.
        this.bundle = bundle
        launchParams = initParams(bundle)
        // The new launcher is used only when the caller allows it and the gray rule enables it.
        if (canUseNewLauncher && GZLMiniAppGrayRule.useNewLauncher()) {
            startLoadMiniAppV2(launchParams!!, activity)
        } else {
            startLoadMiniApp(activity)
        }
        MiniAppOpenedCacheDataUtil.instance.getMiniAppOpenedCacheData()
    }

    /**
     * 使用默认入口检查打开小程序，需在主线程执行
     */
    @MainThread
    fun openMiniAppWithDefaultCheck(activity: Activity, bundle: Bundle?) {
        // Installs a fresh GZLMainEntranceCheck globally on every call. The new launcher is
        // allowed only when a non-empty user id exists.
        GZLEntranceCheckInstant.entranceCheckInstant = GZLMainEntranceCheck()
        openMiniApp(activity, bundle, !TextUtils.isEmpty(GZLWrapper.getUid()))
    }

    /**
     * List.remove drops the first entry equal to the argument, so callers must pass the same
     * lambda object they registered.
     */
    fun remove(navigatorCallback: ((isLoading: Boolean) -> Unit)?) {
        navigatorCallbacks.remove(navigatorCallback)
    }

    /**
     * Reuses the state of the last openMiniApp and checks only the gray rule, not the caller's
     * flag. On the new path nothing happens if launchParams is still null.
     */
    fun retry(activity: Activity) {
        if (GZLMiniAppGrayRule.useNewLauncher()) {
            launchParams?.let {
                startLoadMiniAppV2(it, activity, true)
            }
        } else {
            startLoadMiniApp(activity, true)
        }
    }

    /**
     * With no timer pending, the pending delayed show is cancelled and the callback runs at once
     * with the current flag. Example: called before any page was shown, it receives false and no
     * loading page will appear. Otherwise the callback is queued until the timer fires.
     */
    fun whenLoadingPageAnimFinished(navigatorCallback: ((isLoading: Boolean) -> Unit)?) {
        if (waitPageAnimRunnable == null) {
            removeShowLoadingRunnable()
            navigatorCallback?.invoke(hasShowLoadingActivity.get())
            return
        }
        navigatorCallbacks.add(navigatorCallback)
    }

}
