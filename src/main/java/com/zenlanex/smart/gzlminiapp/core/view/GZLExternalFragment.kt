/*
 * Hosts a mini app inside a fragment that other screens embed, optionally as a tab sharing one
 * container. On first view creation it builds launch arguments and creates a MiniApp through
 * GZLMiniAppManager. It then runs an entrance check and either loads the app, pushes its page and
 * adds the web view, or shows a retry error screen. Live-bus events restart, relaunch or redirect
 * the hosted app when their miniAppId and extraId match. With useSameContainer the app is also
 * registered under "TAB_MINI", and visibility changes go through onSwitchTab instead of
 * appOnShow/appOnHide. It also feeds launch timings to a performance window and turns
 * configuration changes into orientation or fold events.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.booth.GZLBoothManager
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartModel
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRedirectToEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRedirectToModel
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRelaunchEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRelaunchModel
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLaunchManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv

/**
 * 第三方使用GZLMiniApp的fragment.
 */
@TrackPageType(pageType = PageType.MINI_APP)
@Track(childrenDefaultEnabled = false)
open class GZLExternalFragment() : GZLBaseFragment(), LifecycleObserver,
    Loggable by Tag("GZLExternalFragment(#{id})") {

    /**
     * Stores uniqueCode in arguments so the lazy properties below can read it; useSameContainer is
     * left false.
     */
    constructor(uniqueCode: String?) : this() {
        arguments = createArguments(uniqueCode)
    }

    /**
     * Same as above, but also stores whether the app shares one container with other tabs.
     */
    constructor(uniqueCode: String?, isUseSameContainer: Boolean) : this() {
        arguments = createArguments(uniqueCode, isUseSameContainer)
    }

    /**
     * The container passed to onCreateView; onPageFinished later hands it to GZLBoothManager as
     * the parent for the booth view.
     */
    var mainContainer: ViewGroup? = null
    /**
     * Null until the first size-changing configuration change; null counts as an orientation
     * change.
     */
    private var lastOrientation: Int? = null
    /**
     * Last width and height in dp. Starting at 0,0 means the first real configuration change never
     * hits the early return in onConfigurationChanged.
     */
    private var lastScreenSize = intArrayOf(0, 0)

    /**
     * Makes onMiniAppChanged set up panel add-ons at most once per fragment.
     */
    private var hasPanelAddonSetup = false
    var addOnContainer: ViewGroup? = null

    /**
     * Created on first use in showLoadingInternal and reused for later loading phases.
     */
    var skeletonUtil: SkeletonUtil? = null

    // 初始化GZLWebView，一次性执行
    var isViewCreated = false

    // 该值表示当前业务页面h5部分是否已经渲染完毕
    var isPageLoadFinished = false

    // 当前第三方缓存的fragment对应的入口信息
    var bundle: Bundle? = null

    /**
     * Looked up once on first access. If no service is found it stays null, and add-on setup and
     * teardown are skipped through the safe calls.
     */
    private val panelCommonService: PanelCommonService? by lazy {
        MicroServiceManager.getInstance().findServiceByInterface(PanelCommonService::class.java.name) as PanelCommonService?
    }

    /**
     * Read once from arguments on first access, so later writes to the same key do not change this
     * value.
     */
    val uniqueCode: String? by lazy {
        arguments?.getString(EXTRA_UNIQUE_CODE)
    }

    /**
     * False when arguments are missing or the key is absent.
     */
    val useSameContainer: Boolean by lazy {
        arguments?.getBoolean(EXTRA_USE_SAME_CONTAINER, false) ?: false
    }

    /**
     * Defaults to true, so the status bar is styled unless a caller opts out.
     */
    private val shouldSetStatusBar: Boolean by lazy {
        arguments?.getBoolean(EXTRA_SET_STATUS_BAR, true) ?: true
    }

    /**
     * 0 when absent; it is passed unchanged to StatusBarUtil in setStatusBarStyle.
     */
    private val statusBarColor: Int by lazy {
        arguments?.getInt(EXTRA_STATUS_BAR_COLOR, 0) ?: 0
    }

    /**
     * Only checked for being non-empty, which sets hasExternalBackgroundImage in the launch
     * options.
     */
    private val backgroundImageRes: IntArray? by lazy {
        arguments?.getIntArray(EXTRA_BACKGROUND_IMAGE_RES_IDS)
    }

    /**
     * 第三方页面启动的起始时间
     */
    var launchTime: Long = 0
    /**
     * Set when the app's service reports it is loaded; the preparatory duration is prepareTime -
     * launchTime.
     */
    var prepareTime: Long = 0
    /**
     * Render duration as reported by onPageDrawFinished; it is shown as-is, not relative to
     * launchTime.
     */
    var pageDrawTime: Long = 0
    /**
     * Wall-clock time when drawing finished; the launch duration is pageDrawEndTime - launchTime.
     */
    var pageDrawEndTime: Long = 0

    /**
     * Sets up the page view model and performance window, then registers three live-bus observers
     * bound to this fragment's lifecycle. launchTime is recorded last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initPageViewModel()
        val thisFragment = this
        val requireContext = requireContext()
        /**
         * 打开性能窗口
         */
        PerformanceWindowManager.openPerformanceWindow(requireContext)
        super.onCreate(savedInstanceState)
        // Restart: drops the web view and loading state, unregisters the app under both keys, and
        // reopens it. Because bundle is already set, openMiniApp skips createMiniAppArguments, so
        // the extraId passed here is not used to rebuild the arguments.
        ThingLiveBus.of(MiniAppExternalRestartEvent::class.java).onEvent().observe(thisFragment) { model ->
            val requestData = model as MiniAppExternalRestartModel
            // 只处理观察到当前miniAppId中的信息
            if (miniAppId == requestData.miniAppId && (TextUtils.isEmpty(extraId) || extraId == requestData.extraId)) {
                swipeLayout?.removeView(webViewPage?.webView)
                webViewPage = null
                isPageLoadFinished = false
                hasWebViewAdded = false
                // Mirrors onDestroy, so that the following openMiniApp starts from a fresh
                // registration.
                GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
                if (useSameContainer) {
                    GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, "TAB_MINI")
                }
                showMiniAppLoading()

                // The app is reopened. Because the bundle already exists, the original launch
                // arguments are used.
                openMiniApp(requestData.extraId)
            }
        }

        // Relaunch: rebuilds the view at the new page, then notifies the app using the ids that
        // refresh just stored. The base class's initLeftButton is called here, not this class's
        // override.
        ThingLiveBus.of(TabMiniAppRelaunchEvent::class.java).onEvent().observe(thisFragment) { model ->
            val requestData = model as TabMiniAppRelaunchModel
            // 只处理观察到当前miniAppId中的信息
            if (miniAppId == requestData.miniAppId && (TextUtils.isEmpty(extraId) || extraId == requestData.extraId)) {
                refresh(requestData.pageId, requestData.pagePath)
                miniApp?.onReLaunch(pageViewModel.pageId, pageViewModel.pagePath)
                super.initLeftButton()
            }
        }

        // Redirect: same flow as relaunch, but the app is told through onRedirectTo together with
        // the current pageType.
        ThingLiveBus.of(TabMiniAppRedirectToEvent::class.java).onEvent().observe(thisFragment) { model ->
            val requestData = model as TabMiniAppRedirectToModel
            // 只处理观察到当前miniAppId中的信息
            if (miniAppId == requestData.miniAppId && (TextUtils.isEmpty(extraId) || extraId == requestData.extraId)) {
                refresh(requestData.pageId, requestData.pagePath)
                val miniApp = miniApp
                miniApp?.onRedirectTo(pageViewModel.pageId, pageViewModel.pagePath, pageType)
                super.initLeftButton()
            }
        }
        // All durations in updatePerformanceData are measured from this timestamp.
        launchTime = System.currentTimeMillis()
    }


    /**
     * rebuild页面，需要重新加载tab小程序时调用
     */
    private fun refresh(pageId: String?, pagePath: String?) {
        // The ids are stored before addMiniAppView runs, so the rebuilt view uses the new page.
        pageViewModel.pageId = pageId
        pageViewModel.pagePath = pagePath
        try {
            // Only a FrameLayout in the first slot is removed. Any exception is swallowed so that
            // addMiniAppView still runs.
            if (swipeLayout?.getChildAt(0) is FrameLayout) {
                swipeLayout?.removeViewAt(0)
            }
            webViewPage = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        addMiniAppView()
    }

    override fun provideLayoutId(): Int {
        return R.layout.miniapp_fragment_external
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is kept across view recreations; it is inflated only once.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        // A View can have only one parent, so the kept rootView is detached from its old parent
        // before it is returned again.
        val parent = rootView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }
        mainContainer = container
        addOnContainer = rootView?.findViewById(R.id.panel_plugins_container)
        return rootView
    }

    /**
     * The first call does the full launch. Later calls come with a new viewLifecycleOwner, so they
     * only re-register the observers and skip super.onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // 避免重复创建
        if (isViewCreated) {
            addObserve()
            observeNavigator()
            return
        }

        isViewCreated = true

        super.onViewCreated(view, savedInstanceState)
        showMiniAppLoading()
        openMiniApp(uniqueCode)

        // The home button relaunches at the configured entry page with a freshly produced page id.
        gzlToolbar?.setOnHomeClickListener {
            refresh(miniApp?.productPageId("refreshHome"), miniApp?.config?.entryPagePath)
            miniApp?.onReLaunch(pageViewModel.pageId, pageViewModel.pagePath)
            initLeftButton()
        }

        observeNavigator()

        // Lets resume() run on each ON_RESUME; onDestroy removes the observer again.
        lifecycle.addObserver(this)
    }

    /**
     * Unregisters the app under extraId and, for shared containers, under "TAB_MINI". It then
     * stops lifecycle observation and tears down panel add-ons.
     */
    override fun onDestroy() {
        super.onDestroy()
        GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
        if (useSameContainer) {
            GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, "TAB_MINI")
        }
        lifecycle.removeObserver(this)
        panelCommonService?.destroyPanelAddons(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Pops the stack entry that the successful launch path pushed in openMiniApp.
        MiniAppStackUtil.instance(miniAppId, extraId).pop(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are dropped when no app has been created yet.
        val miniApp = miniApp ?: return
        miniApp.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * isFragmentEnter is set first because setStatusBarStyle and resume() both check it. A shared
     * container only switches tabs; otherwise this app becomes current and is shown.
     */
    fun onEnter() {
        isFragmentEnter = true
        setStatusBarStyle()
        if (useSameContainer) {
            miniApp?.onSwitchTab(
                pageViewModel.pageId, pageViewModel.pagePath
            )
        } else {
            GZLMiniAppManager.getInstance().curMiniApp = miniApp
            miniApp?.appOnShow(null)
        }

        updatePerformanceData()
    }

    /**
     * For shared containers leaving does nothing to curMiniApp or the app's show/hide state.
     */
    fun onLeave() {
        isFragmentEnter = false
        if (!useSameContainer) {
            GZLMiniAppManager.getInstance().curMiniApp = null
            miniApp?.appOnHide()
        }
    }

    /**
     * 初始化小程序启动参数
     */
    open fun createMiniAppArguments(uniqueCode: String?): Bundle {
        // Reuses the fragment's own arguments Bundle when present, so these writes also land in
        // arguments. extraId is specificId when that key exists; for example specificId "abc" with
        // uniqueCode "u1" gives "abc". Otherwise extraId is the uniqueCode.
        val arguments = this.arguments ?: Bundle()
        arguments.putString(EXTRA_UNIQUE_CODE, uniqueCode)
        if (arguments.containsKey("specificId")) {
            arguments.putString("extraId", arguments.getString("specificId"))
            extraId = arguments.getString("specificId")
        } else {
            arguments.putString("extraId", uniqueCode)
            extraId = uniqueCode
        }

        // 如果携带预发标记，进行页面提示
        if (GZLDebugUtil.isPreChange(uniqueCode) == true) {
            GZLLog.i("TAB-PRE", "initArgument isPreChange")
            ToastUtils.show(R.string.gzl_miniapp_dtools_go_pre)
            // Marks the launch as using the pre-release token.
            arguments.putString("miniapp_pre_token", "experience")
        }

        // Creates and stores extraLaunchOptions if it is missing, then sets the flag on whichever
        // bundle is now stored.
        if (backgroundImageRes?.isNotEmpty() == true) {
            arguments.getBundle("extraLaunchOptions").run {
                (this ?: Bundle().also { arguments.putBundle("extraLaunchOptions", it) }).apply {
                    putBoolean("hasExternalBackgroundImage", true)
                }
            }
        }

        // Caching the bundle makes later openMiniApp calls, such as retry or restart, reuse these
        // arguments.
        bundle = arguments
        return arguments
    }

    open fun createMiniApp(): MiniApp? {
        // Returns null if the manager cannot create an app. The setup relies on extraId and bundle
        // from createMiniAppArguments, and on isFullScreen being set before setWindowEnv reads it.
        val app = GZLMiniAppManager.getInstance().createMiniApp(true) ?: return null
        app.setCurrentActivity(activity)
        app.setExtraId(extraId)
        app.setExtraBundle(bundle)
        app.setMiniAppType(1)
        app.setUseSameContainer(useSameContainer)
        app.setRetainOnScreenChange(true)
        app.setFirstActivityCreated(true)
        app.onActivityResume(activity)
        app.setWindowEnv(isFullScreen)
        return app
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun openMiniApp(uniqueCode: String?) {
        // Arguments are built only the first time; restarts and retries reuse them.
        MemoryUtil.pointMiniAppStart()
        if (bundle == null) {
            bundle = createMiniAppArguments(uniqueCode)
        }
        isFullScreen = true
        miniApp = createMiniApp()
        if (miniApp == null) {
            GZLLog.e("launch step", "openMiniApp error, miniApp==null")
            return
        }
        // onCheck returns an immediate action, and the callback reports the final result later.
        val action = GZLMainEntranceCheck()
            .onCheck(createCheckBuilder(), object : IGZLResultCallback<GZLCheckResult<*>> {
                override fun callback(checkResult: GZLCheckResult<*>?) {
                    GZLLog.i("launch step", "----tab check finish ----")
                    // activity?.isFinishing != false is also true when activity is null, so the
                    // callback is ignored without an activity.
                    if (isDetached || isRemoving || activity?.isFinishing != false) {
                        return
                    }

                    GZLLog.i(
                        "launch step",
                        "----tab check finish result: ${checkResult?.isSuccess}"
                    )
                    // Runs before the posted block and replaces miniApp with the instance the
                    // manager holds under the lookup key.
                    loadMiniApp()
                    mainHandler.post(Runnable {
                        observeLoadState()

                        // A null checkResult gives null == false, which is false, so a missing
                        // result follows the success path.
                        if (checkResult?.isSuccess == false) {
                            showErrorTips(checkResult as GZLCheckResult<Any>, miniApp?.extraId)
                            GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
                            if (useSameContainer) {
                                GZLMiniAppManager.getInstance()
                                    .removeMiniApp(miniAppId, "TAB_MINI")
                            }
                            return@Runnable
                        }
                        // The order matters: tab notification, page config, the enter flag, then
                        // navigation and status bar. After that the page id is set and pushed on
                        // the stack before the view is added.
                        sendMiniAppEvent()

                        setPageConfig()

                        isFragmentEnter = true
                        initNavigationBar()
                        setNavigationBarStyle(!isTitleSet)
                        setStatusBarStyle()

                        // The page id comes from the app so that the stack entry and the added
                        // view share it.
                        pageViewModel.pageId = miniApp?.iProductPageId
                        MiniAppStackUtil.instance(miniAppId, extraId)
                            .push(pageViewModel.pageId, pageViewModel.pagePath, activity)

                        addMiniAppView()
                        initLeftButton()

                        miniApp?.addOnServiceLoadedListener {
                            prepareTime = System.currentTimeMillis()
                        }
                    })
                }
            })
        // Any immediate action other than SUCCESS or WAITING shows a generic failure through
        // showErrorTips.
        if (action != CheckAction.SUCCESS && action != CheckAction.WAITING) {
            mainHandler.post {
                val checkResult: GZLCheckResult<Any> = GZLCheckResult(false)
                showErrorTips(checkResult, miniApp?.extraId)
            }
        }
    }

    /**
     * 通知小程序切换tab并回调打开成功
     */
    private fun sendMiniAppEvent() {
        // Only shared-container launches send the tab switch and success notifications.
        if (!useSameContainer) {
            return
        }
        val appState = miniApp
        // On launchState 1 the app is switched to its tab, moved to state 2 and registered under
        // "TAB_MINI". Every non-null launch listener is told 2 and removed through the iterator,
        // so the list can change while it is walked. Null entries stay in the list.
        if (appState?.launchState == 1) {
            val pageId = miniApp?.productPageId("onSwitchTab")
            GZLLog.i(
                "launch step",
                "[PAGE_ID_BINDING] onSwitchTab pageId=$pageId"
            )
            miniApp?.onSwitchTab(
                pageId, pageViewModel.pagePath
            )
            appState.launchState = 2
            GZLMiniAppManager.getInstance()
                .addMiniApp(miniAppId, "TAB_MINI", miniApp)
            MiniAppLaunchManager.getListeners(miniAppId)?.let {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val listener = iterator.next()
                    listener?.let {
                        it.launchStateChange(2)
                        iterator.remove()
                    }
                }
            }
        } else {
            val pageId = miniApp?.productPageId("onSwitchTab")
            GZLLog.i(
                "launch step",
                "[PAGE_ID_BINDING] onSwitchTab pageId=$pageId"
            )
            miniApp?.onSwitchTab(
                pageId, pageViewModel.pagePath
            )
        }
        // hideMiniAppLoading is empty in this class, so the skeleton is hidden only through the
        // load-state observer.
        hideMiniAppLoading()
        MiniAppLifeCycleListenerManager.getInstance()
            .didOpenMiniAppSuccess(miniAppId, miniApp?.extraBundle)
    }

    /**
     * Empty here; subclasses can override it, because an override in an open class stays open.
     */
    override fun hideMiniAppLoading() {}

    override fun onResume() {
        super.onResume()
        // For this one fixed uniqueCode only, the app's current activity is refreshed on every
        // resume.
        if (TextUtils.equals(uniqueCode, "entryi2qj8lgh2caf7")) {
            miniApp?.currentActivity = activity
        }
        updatePerformanceData()
        // Falls back to uniqueCode while miniAppId is still unset, before loadMiniApp has run.
        trackPage(
            if (miniAppId == null) uniqueCode else miniAppId,
            bundle?.getString("path", "")
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Returns when the size in dp did not change; for example 411x891 followed by 411x891
        // returns.
        if (lastScreenSize[0] == newConfig.screenWidthDp
            && lastScreenSize[1] == newConfig.screenHeightDp
        ) {
            return
        }

        // 在更新lastOrientation之前判断方向是否变化
        val isOrientationChanged = lastOrientation == null || lastOrientation != newConfig.orientation
        // Dispatched on the main thread 10 ms later, while the stored state below is updated
        // immediately.
        ThreadPoolManager.runOnMainThreadDelayed({
            sendOrientationChangeEvent(
                requireContext(),
                newConfig, isOrientationChanged
            )
        }, 10)

        lastOrientation = newConfig.orientation
        lastScreenSize[0] = newConfig.screenWidthDp
        lastScreenSize[1] = newConfig.screenHeightDp
    }

    override fun onAttach(context: Context) {
        // Runs before onCreate, which already needs a context for the performance window.
        super.onAttach(context)
        //Initialize the environment variables
        GZLConstantEnv.getInstance().initEnv(context)
    }

    private fun loadMiniApp() {
        // miniAppId defaults to "". The lookup key is "TAB_MINI" for shared containers and extraId
        // otherwise.
        miniAppId = bundle?.getString("miniAppId", "")
        pageViewModel.pagePath = bundle?.getString("path", "")
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(
            miniAppId, if (useSameContainer) "TAB_MINI" else extraId
        )

        // An empty path falls back to the entry page and is written back into bundle, so onResume
        // tracking sees it.
        if (TextUtils.isEmpty(pageViewModel.pagePath)) {
            pageViewModel.pagePath = miniApp?.config?.entryPagePath
            bundle?.putString("path", pageViewModel.pagePath)
        }
        miniApp?.currentActivity = activity
    }

    private fun updatePerformanceData() {
        // Skipped silently when the fragment has no context.
        val context = context ?: return
        // Four lines: launch, download, preparatory and rendering time. A difference of 0 or less
        // shows "--"; for example launchTime 1000 and pageDrawEndTime 0 before drawing gives
        // -1000, so "--" appears. With pageDrawEndTime 1850 it shows 850ms.
        val sb = StringBuffer().append(
            context.getString(com.zenlanex.smart.gzlminiapp.performance.R.string.miniapp_performance_launch_duration) + "："
        ).append(if (pageDrawEndTime - launchTime <= 0) "--" else pageDrawEndTime - launchTime)
            .append("ms").append("\n")
            .append(
                context.getString(com.zenlanex.smart.gzlminiapp.performance.R.string.miniapp_performance_download_duration) + "："
            )
            .append(
                MiniAppPerformanceDataUtil.instance.getMiniAppPackageDownloadTime(miniAppId)
            )
            .append("ms").append("\n").append(
                context.getString(com.zenlanex.smart.gzlminiapp.performance.R.string.miniapp_performance_preparatory_phase_duration) + "："
            )
            .append(if (prepareTime - launchTime <= 0) "--" else prepareTime - launchTime)
            .append("ms").append("\n").append(
                context.getString(com.zenlanex.smart.gzlminiapp.performance.R.string.miniapp_performance_page_rendering) + "："
            ).append(pageDrawTime).append("ms").append("\n")
        val spmInfo = HashMap<String, Any?>()
        spmInfo["WEB_START_PAGE_TIME"] = launchTime
        spmInfo["WEB_ENV_ID"] = miniAppId
        PerformanceWindowManager.updatePerformanceData(context, sb.toString(), spmInfo)
    }

    /**
     * 监听页面配置的变化
     */
    private fun observeNavigator() {
        // Bound to viewLifecycleOwner, which is why onViewCreated registers it again for each new
        // view.
        pageViewModel.pageConfig.observe(viewLifecycleOwner) {
            setNavigationBarStyle(!isTitleSet)
            setStatusBarStyle()
        }
    }

    /**
     * 观察GZLWebView加载状态，根据不同的状态来显示或隐藏骨架屏
     */
    private fun observeLoadState() {
        // Load states are keyed by page id. Only this fragment's entry toggles the skeleton; a
        // missing page id or entry does nothing.
        miniApp?.miniAppUiStateManager?.pageLoadState?.observe(viewLifecycleOwner) { loadStates ->
            this.pageViewModel.pageId?.let { loadStates[it] }?.let {
                if (it.shouldShowLoading()) {
                    showLoadingInternal()
                } else {
                    hideLoadingInternal()
                }
            }
        }
    }

    private fun showErrorTips(checkResult: GZLCheckResult<Any>?, extraId: String?) {
        // Nothing is shown when extraId is null.
        if (extraId == null) {
            return
        }
        hideMiniAppLoading()
        val retryText = getString(R.string.gzl_miniapp_retry)
        // Retry drops the web view and reopens the app; the cached bundle is reused, so the
        // argument passed is not used to rebuild it.
        val retryOnClick = View.OnClickListener {
            hideExceptionUi()
            showMiniAppLoading()
            //先移除之前的
            clearDataBeforeRetry()
            openMiniApp(extraId)
        }

        showExceptionUi(
            true,
            null,
            checkResult?.getErrorDetail(activity),
            retryText,
            retryOnClick
        )
        return
    }

    private fun sendOrientationChangeEvent(
        context: Context,
        configuration: Configuration,
        isOrientationChanged: Boolean
    ) {
        // Every orientation that is not portrait is reported as landscape.
        val orientation =
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"

        val map: MutableMap<String, Int> = HashMap()
        // Window height is the screen height minus the status bar, navigation bar and tab bar
        // heights, all in dp. The navigation bar counts as 0 for a custom navigationStyle. For
        // example, 891 - 24 - 44 - 50 gives 773. If the screen size is unknown, the map is sent
        // empty.
        val screenWHDp = GZLMiniAppUtil.getScreenWHDp(context, false, false)
        if (screenWHDp != null) {
            map["screenWidth"] = screenWHDp[0]
            map["screenHeight"] = screenWHDp[1]

            val statusBarHeightIn = DPUtils.px2dip(context, StatusBarUtil.getStatusBarHeight(context))
            val pageConfig: MiniAppPageConfig? = pageViewModel.pageConfig.value
            val navigationBarHeightIn: Int = when {
                TextUtils.equals(pageConfig?.navigationStyle, "custom") -> {
                    0
                }
                else -> {
                    DPUtils.px2dip(
                        context,
                        resources.getDimensionPixelSize(R.dimen.mini_app_navbar_height)
                    )
                }
            }
            val tabBarHeightIn = DPUtils.px2dip(context,
                resources.getDimensionPixelSize(R.dimen.mini_app_tabbar_height)
            )

            map["windowWidth"] = screenWHDp[0]
            map["windowHeight"] =
                screenWHDp[1] - statusBarHeightIn - navigationBarHeightIn - tabBarHeightIn

        }

        // A real rotation notifies both the app and the page; a same-orientation size change, such
        // as a fold, only notifies the page.
        if (isOrientationChanged) {
            miniApp?.onOrientationChange(pageViewModel.pageId, orientation, map)
            webViewPage?.run {
                onOrientationChange(orientation)
            }
        } else {
            webViewPage?.run {
                onFoldStateChange()
            }
        }
    }

    /**
     * 设置title样式
     */
    override fun setNavigationBarStyle(updateTitle: Boolean?) {
        // Does nothing until a page config exists.
        val pageConfig: MiniAppPageConfig? = pageViewModel.pageConfig.value
        pageConfig?.let {
            MiniAppThemeUtil.setNavigationBarStyle(miniApp, pageConfig, gzlToolbar, updateTitle)
        }
    }

    /**
     * 设置状态栏样式
     */
    override fun setStatusBarStyle() {
        // Requires the fragment to be entered, attached and allowed to style the status bar. A
        // null miniAppId is passed as "".
        if (isFragmentEnter && activity != null && isAdded && shouldSetStatusBar) {
            StatusBarUtil.setStatusBarModeByMiniAppId(activity, this.miniAppId ?: "", statusBarColor)
        }
    }

    override fun initLeftButton() {
        // Hides the loading indicator, home and back buttons and aligns the title left.
        progressLoading?.visibility = View.GONE
        hideHomeButton(null)
        gzlToolbar?.setTitleLeft()
        gzlToolbar?.hideBackButton()
    }

    open fun createCheckBuilder(): BaseEntranceCheck.CheckBuilder {
        // Built from the current miniApp, so it must be called after createMiniApp.
        return BaseEntranceCheck.CheckBuilder.newBuilder(miniApp)
    }

    override fun showMiniAppLoading() {
        // Posted because showLoadingInternal must run on the main thread, and callers may not be
        // on it.
        mainHandler.post { showLoadingInternal() }
    }

    /**
     * This compares against the current miniApp without changing any fragment state.
     */
    override fun isCurrentMiniAppFragment(miniAppId: String?): Boolean {
        // Compares only the id, so any extraId matches.
        return miniApp?.miniAppId == miniAppId
    }

    override fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean {
        // Both ids must match, and a null on both sides counts as equal.
        return miniApp?.miniAppId == (miniAppId) && miniApp?.extraId == (extraId)
    }

    open fun isDevicePanel(): Boolean {
        // Its result is passed into the add-on environment in onMiniAppChanged.
        return miniApp?.devType == (3)
    }

    /**
     * 重试前移除已添加的WebView并重置加载状态
     */
    private fun clearDataBeforeRetry() {
        // The state flags are reset only when a web view exists.
        if (webViewPage?.webView != null) {
            swipeLayout?.removeView(webViewPage?.webView)
            webViewPage = null
            isPageLoadFinished = false
            hasWebViewAdded = false
        }
    }

    override fun onPageFinished() {
        super.onPageFinished()
        GZLLog.i("launch step", "--tab page load finish--")
        isPageLoadFinished = true
        val config = pageViewModel.pageConfig.value
        // Loading is left visible when the page config asks for manual hiding.
        if (config == null || !config.isManualHideLoading) {
            hideMiniAppLoading()
        }
        GZLBoothManager.showBoothView(activity, mainContainer, miniApp)
        miniApp?.setOpened(true)
    }

    override fun onMiniAppChanged(miniAppState: MiniApp?) {
        // Runs once: hasPanelAddonSetup is set even when id or options are missing, so add-ons are
        // then never set up. The environment key joins id and extraId, so "app1" with extraId null
        // becomes "app1null".
        if (miniAppState != null && !hasPanelAddonSetup) {
            val id = miniAppId
            val options = miniAppState.extraBundle
            if (id != null && options != null) {
                addOnContainer?.visibility = View.VISIBLE
                val env = AddOnEnv.MiniApp(
                    "$id$extraId",
                    isDevicePanel(),
                    mapOf(
                        "default" to R.id.panel_plugins_container,
                        "safeArea" to R.id.panel_plugins_container_safe
                    ),
                    id,
                    extraId
                )
                panelCommonService?.initPanelAddons(this, env, options, setOf(
                    AIAgentAddOn::class.java,
                    AIAgentBarAddOn::class.java
                ))
            }
            hasPanelAddonSetup = true
        }
    }

    /**
     * Stores the reported render time and the end timestamp, then refreshes the performance
     * window.
     */
    override fun onPageDrawFinished(data: Long) {
        super.onPageDrawFinished(data)
        pageDrawTime = data
        pageDrawEndTime = System.currentTimeMillis()
        updatePerformanceData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Runs on every resume, but only once the fragment has been entered; shared containers
        // re-switch the tab and notify listeners.
        if (isFragmentEnter) {
            if (useSameContainer) {
                miniApp?.onSwitchTab(
                    pageViewModel.pageId, pageViewModel.pagePath
                )
                MiniAppLifeCycleListenerManager.getInstance()
                    .willShowMiniApp(miniAppId, miniApp?.extraBundle)
            } else {
                GZLMiniAppManager.getInstance().curMiniApp = miniApp
            }
        }
    }

    @MainThread
    private fun showLoadingInternal() {
        // The skeleton is shown unless this is a shared container with the OEM
        // "is_need_tab_mini_optimize" flag, which defaults to true. It returns early if already
        // visible, so the skeleton is not restarted.
        if (!useSameContainer || !GZLWrapper.valueBoolean(
                "oem:config", "is_need_tab_mini_optimize", true
            )) {
            if (skeletonLoadingView?.isVisible == true) {
                return
            }
            skeletonLoadingView?.isVisible = true
            if (skeletonUtil == null) {
                skeletonUtil = SkeletonUtil(skeletonLoadingView)
            }
            skeletonUtil?.start(miniAppId)
        }
    }

    @MainThread
    private fun hideLoadingInternal() {
        // Safe when no skeleton was ever started, since both calls are null-safe.
        skeletonLoadingView?.isVisible = false
        skeletonUtil?.stop()
    }

    companion object {
        const val EXTRA_UNIQUE_CODE = "uniqueCode"

        const val EXTRA_USE_SAME_CONTAINER = "useSameContainer"

        const val EXTRA_SET_STATUS_BAR = "setStatusBar"

        const val EXTRA_STATUS_BAR_COLOR = "statusBarColor"

        const val EXTRA_BACKGROUND_IMAGE_RES_IDS = "backgroundImages"

        /**
         * JvmOverloads produces the overloads with defaults for Java callers.
         */
        @JvmOverloads
        @JvmStatic
        fun create(uniqueCode: String, isUseSameContainer: Boolean = false, extra: Bundle? = null): GZLExternalFragment {
            return GZLExternalFragment().apply {
                arguments = createArguments(uniqueCode, isUseSameContainer, extra)
            }
        }

        private fun createArguments(
            uniqueCode: String?,
            isUseSameContainer: Boolean = false,
            extra: Bundle? = null
        ): Bundle {
            // extra is copied last, so it can override the unique code and container flag. Keys
            // such as specificId reach createMiniAppArguments through it.
            return Bundle().apply {
                putString(EXTRA_UNIQUE_CODE, uniqueCode)
                putBoolean("useSameContainer", isUseSameContainer)
                extra?.let { putAll(it) }
            }
        }
    }
}
