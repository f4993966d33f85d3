/*
 * Hosts one mini app page and ties it to the shared MiniApp found by the intent's miniAppId and
 * extraId. The lookup happens in onCreate and again in onResume. The activity plays the open and
 * close animations, shows the risk and abandon reminder dialogs, and finishes itself on event-bus
 * close or relaunch events. On configuration changes it either finishes or forwards the new window
 * size to the mini app. Back presses first go to a fragment that JS handles, then to closeApp,
 * which exits the whole stack once, or to back, which pops only this page. onDestroy repeats that
 * first-page check when no back press ran.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.IFunctionPageJSLifeCycle
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.page.IMiniAppPageOrientation
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.booth.GZLBoothManager
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseModel
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppPageFinishEvent
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.GZLFPSMonitor
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageAnimUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.dialog.GZLAbandonMiniAppDialog
import com.zenlanex.smart.gzlminiapp.core.view.dialog.GZLSafeDialog
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.GZLPageStatus
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.ParentViewModel
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses supply currentFragment. GZLActivity and GZLTabActivity get their own branches in the
 * back and destroy paths. Pull-down refresh calls are forwarded to scrollManagerImp.
 */
abstract class GZLBaseActivity : GZLBaseActivityZero(), IUniScrollManagerSpec,
    IMiniAppPageOrientation, GZLFPSMonitor.FPSCallback, Loggable {
    /**
     * Set from the intent in onCreate; this pair keys every lookup in GZLMiniAppManager, the cache
     * manager and MiniAppStackUtil. An empty extraId matches close and finish events for any extra
     * id.
     */
    var extraId: String? = null
    var miniAppId: String? = null
    /**
     * Pull-down refresh calls are forwarded here on the UI thread; while this is null they are
     * dropped.
     */
    var scrollManagerImp: IUniScrollManagerSpec? = null
    /**
     * Set after sendRouterChangeEvent has run once with a non-empty routerEventName, so later
     * calls send nothing.
     */
    var isSendRouteEvent: Boolean = false
    /**
     * Set by onBackPressed when JS did not consume the event; onDestroy then skips its own close
     * logic, which the back path has already covered.
     */
    private var hasBackCalled: Boolean = false

    /**
     * closeApp flips this with compareAndSet, so only the first call exits the mini app; nothing
     * resets it.
     */
    private val appClosed = AtomicBoolean(false)

    /**
     * The base two-argument form returns false for every id, so this does too unless a subclass
     * overrides it.
     */
    override fun isCurrentMiniAppFragment(miniAppId: String?): Boolean {
        return isCurrentMiniAppFragment(miniAppId, null)
    }

    override fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean {
        return false
    }

    /**
     * super.onBackPressed runs first. If this page path is marked loaded, the mini app gets a
     * one-step onNavigateBack and the mark is cleared, so a repeat call does not report twice.
     * Then the exit animation runs, any cached copy is notified, and for GZLActivity the render
     * view is deleted 1000 ms later by pageId. Diff views are destroyed after 300 ms, and the page
     * is popped from the stack last.
     */
    private fun back() {
        if (isEnabled(LogType.I)) {
            logI("***** back() *****")
        }
        super.onBackPressed()
        val miniApp = this.miniApp
        if (miniApp != null) {
            if (miniApp.getPageLoadState(intent?.getStringExtra("pagePath"))) {
                this.miniApp?.onNavigateBack(1)
                this.miniApp?.setPageLoadState(intent?.getStringExtra("pagePath"), false)
            }
        }

        // With a custom animation nothing plays here; finish plays it. Otherwise, a last half page
        // in the half page manager uses the plain back animation, and a page of type "half" uses
        // the half-close animation. Any other page uses the gradient when animationType is 1, else
        // the plain back animation.
        if(!isCustomPateAnim){
            val halfPageManager = this.miniApp?.halfPageManager
            if (halfPageManager != null && halfPageManager.isLastPageHalf) {
                PageAnimUtil.navigatorBack(this)
            } else {
                if (pageType != null && pageType == "half") {
                    PageAnimUtil.closeHalfPageAni(this)
                } else {
                    val animationType = intent.getIntExtra("animationType", 0)
                    if (1 == animationType) {
                        PageAnimUtil.openMiniAppByGradient(this)
                    } else {
                        PageAnimUtil.navigatorBack(this)
                    }
                }
            }
        }

        // A cached mini app for this id pair, if any, is told about the back navigation too.
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        cachedMiniApp?.navigatorBack(this)
        if (this is GZLActivity) {
            val pageId = this.pageId
            miniApp?.deleteRenderViewDelay(pageId, 1000)
        }
        destroyDiffViews()
        MiniAppStackUtil.instance(miniAppId, extraId).pop(this)
    }

    private fun checkAndShowAbandonDialog() {
        // Returns without a dialog when the mini app or its info is null. The listener ignores its
        // result argument, so any result restarts the mini app.
        val miniAppInfo = miniApp?.miniAppInfo ?: return
        val safeDialog = GZLAbandonMiniAppDialog(
            this, miniApp!!,
            miniAppInfo
        )
        safeDialog.setResultListener {
            GZLMiniAppUtil.restartMiniApp(this.miniApp)
        }
        safeDialog.show()
    }

    private fun checkAndShowSelfDialog(miniApp: MiniApp) {
        // A true result stores the checkbox state under the miniAppId and accepts the reminder.
        // Any other result, false or null, rejects it.
        val riskReminder = miniApp.miniAppUiStateManager.riskReminder
        val dialog = GZLSafeDialog(this, miniApp)
        dialog.setResultListener {
            if (true == it) {
                riskReminder.setIsReeminderShown(
                    miniApp.miniAppId,
                    dialog.isCheckboxChecked()
                )
                riskReminder.accept()
            } else {
                riskReminder.reject()
            }
        }
        dialog.show()
    }

    /**
     * Only GZLActivity pages have diff views. The lookup runs 300 ms later on the main looper and
     * reads miniApp's ids at that time; a missing manager or page is skipped.
     */
    private fun destroyDiffViews() {
        if (this is GZLActivity) {
            mainHandler.postDelayed({
                val diffLayerPageManager = DiffLayerBasicEventHandler.instance
                    .getDiffLayerPageManager(miniApp?.miniAppId, miniApp?.extraId)
                if (diffLayerPageManager != null) {
                    val diffLayerPage = diffLayerPageManager.getDiffLayerPage(pageId)
                    if (diffLayerPage != null) {
                        diffLayerPage.destroy()
                    }
                }
            }, 300)
        }
    }

    /**
     * "auto" and "auto_reverse" both map to UNSPECIFIED, so the system chooses. Null and any
     * unknown string map to portrait. For example, "landscape_reverse" gives
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
     */
    private fun getOrientationByString(orientation: String?): Int {
        return if (orientation != null) {
            when (orientation) {
                "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                "landscape_reverse" -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                "auto" -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                "auto_reverse" -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun sendOrientationChangeEvent(configuration: Configuration?) {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value, or a null
        // configuration, is reported as "landscape".
        val orientation = if (configuration != null && configuration.orientation == 1) {
            "portrait"
        } else {
            "landscape"
        }

        val info = HashMap<String, Int>()
        val widthAndHeightPx = GZLMiniAppUtil.getScreenWHDp(this)
        val currentFragment: GZLBaseFragment? = currentFragment
        // When the screen size is unavailable, info stays empty but the event is still sent below.
        if (widthAndHeightPx != null) {
            info["screenWidth"] = widthAndHeightPx[0]
            info["screenHeight"] = widthAndHeightPx[1]
            val statusBarHeight = DPUtils.px2dip(
                this,
                StatusBarUtil.getStatusBarHeight(this)
            )
            var navBarHeight = 0
            // A null fragment or page config gives a null style, which is not "custom", so the nav
            // bar height is subtracted.
            val navigationStyle = currentFragment?.pageViewModel?.pageConfig?.value?.navigationStyle
            if (!TextUtils.equals(navigationStyle, "custom")) {
                navBarHeight = DPUtils.px2dip(
                    this,
                    resources.getDimensionPixelSize(R.dimen.mini_app_navbar_height)
                )
            }

            var tabBarHeight = 0
            if (this is GZLTabActivity) {
                tabBarHeight = DPUtils.px2dip(
                    this,
                    resources.getDimensionPixelSize(R.dimen.mini_app_tabbar_height)
                )
            }

            info["windowWidth"] = widthAndHeightPx[0]
            // All values are in dp. Example: screen height 800, status bar 24, nav bar 44, tab bar
            // 50 gives a window height of 682. The nav bar is left out for the "custom" style, and
            // the tab bar is subtracted only for GZLTabActivity.
            info["windowHeight"] = (widthAndHeightPx[1] - statusBarHeight - navBarHeight) - tabBarHeight
        }

        // The mini app gets the current page's id with the size info; the fragment's web view page
        // gets only the orientation string.
        miniApp?.onOrientationChange(currentFragment?.pageViewModel?.pageId, orientation, info)
        currentFragment?.webViewPage?.onOrientationChange(orientation)
    }

    /**
     * The first call exits every page in the stack for this id pair and plays the close animation
     * unless a custom one is set, in which case finish plays it. If the first page was never
     * loaded, the close is also tracked as a close before draw.
     */
    internal fun closeApp() {
        if (appClosed.compareAndSet(false, true)) {
            if (isEnabled(LogType.I)) {
                logI("***** closeApp() *****")
            }
            MiniAppStackUtil.instance(miniAppId, extraId).exitMiniApp()
            if(!isCustomPateAnim){
                // animationType comes from the mini app's extraBundle and falls back to 0 when the
                // bundle or mini app is null.
                PageAnimUtil.closeMiniApp(
                    this,
                    miniApp?.devType,
                    miniApp?.openMiniAppByNTMAni,
                    miniApp?.extraBundle?.getInt("animationType", 0) ?: 0
                )
            }
            if (miniApp != null && !miniApp!!.isFirstPageLoaded) {
                GZLMiniAppTrackUtils.miniAppCloseBeforeDraw(miniAppId)
            }
        } else {
            if (isEnabled(LogType.W)) {
                logW("closeApp() is called multiple times, ignore")
            }
        }
    }

    /**
     * The custom close animation plays after super.finish. isCustomPateAnim is true only when
     * pageAnim is non-null, so the !! holds.
     */
    override fun finish() {
        super.finish()
        if(isCustomPateAnim){
            PageAnimUtil.closeMiniAppByCustomAnimType(pageAnim!!,this)
        }
    }

    /**
     * Created on first use. It starts when the page status reaches PAGE_RENDER_FINISH and stops in
     * onStop; readings come back through onFPSCalculated.
     */
    private val fpsMonitor by lazy { GZLFPSMonitor(this) }

    abstract val currentFragment: GZLInnerFragment?

    fun getWebViewSize(): Size? {
        // Returns null when there is no current fragment.
        val currentFragment: GZLBaseFragment? = currentFragment
        return if(currentFragment != null ){
            currentFragment.webViewSize
        }else{
            null
        }
    }

    /**
     * Fragments are checked in the fragment manager's order. The first one that has entered and
     * whose handler returns true gets onBackEvent with its pageId, and the method returns true. A
     * null handler result counts as not handled.
     */
    open fun isBackEventHandler(): Boolean {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is GZLBaseFragment && fragment.isFragmentEnter
                && fragment.isBackEventHandler() == true
            ) {
                miniApp?.onBackEvent(fragment.pageId)
                if (isEnabled(LogType.I)) {
                    logI("onBackPressed event is handled by JS")
                }
                return true
            }
        }
        return false
    }

    /**
     * Set in onCreate only after both early-finish checks pass, so it stays null for pages
     * finished there.
     */
    private var startTime: Long? = null

    /**
     * True while the first page has not loaded and less than the hold time (default 2000 ms) has
     * passed since onCreate. Example: startTime 10000, now 11500, hold 2000 gives 1500 < 2000, so
     * back is ignored. Once the first page loads, this is always false.
     */
    fun isFirstPageInHoldTime(): Boolean {
        if (miniApp != null && !miniApp!!.isFirstPageLoaded && this.startTime != null && this.startTime!! > 0) {
            if (System.currentTimeMillis() - this.startTime!! < GZLMiniAppReleaseRule.getHomePageHoldTime(
                    2000
                )!!
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The result is forwarded to the mini app after the framework has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (miniApp != null) {
            miniApp?.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (this.isFirstPageInHoldTime()) {
            if (isEnabled(LogType.D)) {
                logD("Ignore onBackPressed")
            }
            return
        }
        // onCreate finishes new pages whose id is not in this list; clearing it here keeps pages
        // created after this back press from being filtered.
        MiniAppCacheUtil.navigatorBackToPageIds = null
        if (!isBackEventHandler()) {
            // Set before any branch, so onDestroy will not run its close logic a second time.
            hasBackCalled = true
            // Only miniAppType 0 checks for a first page. A GZLActivity whose pageId (null read as
            // "") is the cached first page closes the app. A tab activity checks its first page
            // id. Tab activities with no ids, and all other cases, fall through to back. Without a
            // cached copy, the stack's first page decides. Other types always go back.
            if (miniApp != null && miniApp!!.miniAppType == 0) {
                val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
                if (cachedMiniApp != null) {
                    if (this is GZLActivity && cachedMiniApp.isFirstPage(this.pageId ?: "")) {
                        closeApp()
                        return
                    } else if (this is GZLTabActivity) {
                        val pageIds = this.pageIds
                        if (pageIds.size > 0) {
                            if (cachedMiniApp.isFirstPage(pageIds[0])) {
                                closeApp()
                                return
                            } else {
                                back()
                                return
                            }
                        }
                    }

                    back()
                } else {
                    if (MiniAppStackUtil.instance(miniAppId, extraId).isFirstPage(this)) {
                        closeApp()
                    } else {
                        back()
                    }
                }
            } else {
                back()
            }
        }
    }

    /**
     * Parsed once from the "pageAnim" intent extra; null when the extra is missing.
     */
    private val pageAnim: AnimType? by lazy{
        intent.getStringExtra("pageAnim")?.let {
            AnimType.fromKey(it)
        }
    }

    /**
     * When true, back and closeApp skip their animations and finish plays the custom one.
     */
    private val isCustomPateAnim by lazy {
        pageAnim?.isCustomAnim ?: false
    }

    /**
     * Read from the intent in onCreate; while true, an onNavigateTo route event is not sent.
     */
    var isFirstIn = false

    /**
     * Taken from a page-finish event; onDestroy then returns before the first-page close check, so
     * a relaunch keeps the mini app open.
     */
    private var finishingDueToRelaunch: Boolean = false

    /**
     * Holds orientation, darkMode, pageStatus and pageOrientation for this activity and its
     * fragments.
     */
    open val parentVM by viewModels<ParentViewModel>()

    /**
     * Posts the deferred finish calls and the delayed diff view teardown onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Shows the abandon dialog once the reminder state turns false
    private val abandonObserver = Observer<Boolean?> { state ->
        if (state == false) {
            checkAndShowAbandonDialog()
        }
    }

    /**
     * Old values are read before super, so they reflect the previous configuration. A dark mode,
     * density or font scale change each finishes the page on a later main-thread turn, checked in
     * that order. Only when none changed is the new orientation stored and the event sent 10 ms
     * later.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val oldOrientation = parentVM.orientation.value ?: Configuration.ORIENTATION_PORTRAIT
        val oldDarkMode: Any = parentVM.darkMode.value ?: 0
        val oldDensityDpi = resources.configuration.densityDpi
        val oldFontScale = resources.configuration.fontScale

        super.onConfigurationChanged(newConfig)

        // Compares against the dark flag stored in onCreate, falling back to 0 when none was
        // stored.
        if (oldDarkMode != GZLWrapper.isAppCurrentDark()) {
            if (isEnabled(LogType.W)) {
                logW("Finish activity due to dark mode changes")
            }
            mainHandler.post { finish() }
        } else if (oldDensityDpi != newConfig.densityDpi) {
            if (isEnabled(LogType.W)) {
                logW("Finish activity due to densityDpi changes")
            }
            mainHandler.post { finish() }
        } else if (oldFontScale != newConfig.fontScale) {
            if (isEnabled(LogType.W)) {
                logW("Finish activity due to fontScale changes")
            }
            mainHandler.post { finish() }
        } else {
            if (oldOrientation != newConfig.orientation) {
                parentVM.orientation.value = newConfig.orientation
            }
            ThreadPoolManager.runOnMainThreadDelayed(
                { sendOrientationChangeEvent(newConfig) },
                10
            )
        }
    }

    /**
     * The ids, miniApp, the page animation and the risk reminder observer are all set before
     * super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        miniAppId = intent.getStringExtra("miniAppId")
        extraId = intent.getStringExtra("extraId")
        val pageId = intent.getStringExtra("pageId")
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)

        setPageAnim()
        val riskReminder = miniApp?.miniAppUiStateManager?.riskReminder
        riskReminder?.state?.observe(this) { state ->
            if (state != null && state == 1) {
                riskReminder.safeWarnFlow = true
                checkAndShowSelfDialog(miniApp!!)
            }
        }
        super.onCreate(savedInstanceState)

        parentVM.darkMode.value = GZLWrapper.isAppCurrentDark()

        // Sent on every create for this id pair, even when the checks below finish the page at
        // once.
        ThingLiveBus.of(LoadingPageCloseEvent::class.java).onEvent().send(
            LoadingPageCloseModel(
                miniAppId, extraId
            )
        )

        // Two early exits follow: a cached open while startCloseMiniApp is set, and a back-to list
        // that lacks this pageId. Both notify the cached copy with the pageId and finish before
        // startTime, the event observers or the current-activity link are set.
        isOpenByCache = intent.getBooleanExtra("miniappCacheOpenTag", false)
        if (isOpenByCache && MiniAppCacheUtil.startCloseMiniApp) {
            if (isEnabled(LogType.W)) {
                logW("Finish activity in onCreate: miniapp is going to cache")
            }
            MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)?.navigatorBack(this, pageId)
            finish()
            return
        }
        if (MiniAppCacheUtil.navigatorBackToPageIds != null &&
            MiniAppCacheUtil.navigatorBackToPageIds?.contains(pageId) == false
        ) {
            if (isEnabled(LogType.W)) {
                logW(
                    "Finish activity in onCreate: page ($pageId) is already navigate back" +
                            " when in cache, navigatorBackToPageIds=${MiniAppCacheUtil.navigatorBackToPageIds?.joinToString()}"
                )
            }
            MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)?.navigatorBack(this, pageId)
            finish()
            return
        }
        // The first page that passes clears the list, so it filters page creations only until
        // then.
        MiniAppCacheUtil.navigatorBackToPageIds = null
        startTime = System.currentTimeMillis()
        isFirstIn = intent.getBooleanExtra("isFirstIn", false)
        routerEventName = intent.getStringExtra("routerEventName")
        GZLConstantEnv.getInstance().initSafeInsets(this)
        val pageFinishEvent =
            ThingLiveBus.of(MiniAppPageFinishEvent::class.java).onEvent()
        // A page finishes only if the miniAppId matches, its extraId is empty or equals the
        // event's deviceId, it is not already finishing, and its hash code differs from
        // exceptActivityCode. Example: an event carrying this page's hash code finishes the other
        // pages of the app but leaves this one open.
        pageFinishEvent.observe(this) { pageFinish ->
            val activityCode = this@GZLBaseActivity.hashCode()
            // The activity named by exceptActivityCode is not finished
            if ((pageFinish?.exceptActivityCode == null || activityCode != pageFinish.exceptActivityCode)
                && miniAppId == pageFinish.miniAppId && (TextUtils.isEmpty(extraId) || extraId == pageFinish.deviceId)
                && !this.isFinishing
            ) {
                finishingDueToRelaunch = pageFinish.isRelaunch
                finish()
            }
        }
        // observeForever is not tied to the lifecycle; onDestroy removes the same lazy
        // closeObserve instance.
        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent()
            .observeForever(closeObserve)
        supportActionBar?.hide()
        miniApp?.currentActivity = this

        // Turns off force dark for the decor view on API 29 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.decorView.isForceDarkAllowed = false
        }

        PerformanceWindowManager.openPerformanceWindow(this)

        val pageStatus = parentVM.pageStatus
        // The FPS monitor starts only once the page has rendered.
        pageStatus.observe(this) {
            if(it == GZLPageStatus.PAGE_RENDER_FINISH){
                fpsMonitor.start()
            }
        }
    }

    /**
     * Lazy, so the instance added in onCreate is the one removed in onDestroy. It finishes when
     * the miniAppId matches, the extraId is empty or matches, and the page is not already
     * finishing.
     */
    private val closeObserve: Observer<MiniAppCloseModel> by lazy {
        Observer<MiniAppCloseModel> { close ->

            if(isEnabled(LogType.I)){
                logI("Received close event: current=($miniAppId, $extraId), target=(${close?.miniAppId}, ${close?.extraId})")
            }

            if (miniAppId == close?.miniAppId && (TextUtils.isEmpty(extraId)
                        || extraId == close?.extraId) && !this.isFinishing
            ) {
                finish()
            }
        }
    }

    /**
     * Kept so onDestroy can remove the listener that sendRouterChangeEvent registered.
     */
    private var functionLogicJSLoadedListener: IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener? = null

    /**
     * For a cached mini app, the stack's first page closes the app (a tab page also needs page
     * ids) and the method returns before the diff views are destroyed. Otherwise the diff views
     * are destroyed, relaunches return early, and the first page closes the app unless a restart
     * is requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isEnabled(LogType.I)) {
            logI("***** onDestroy() *****")
        }
        functionLogicJSLoadedListener?.let {
            miniApp?.removeFunctionLogicJSLoadedListener(it)
            functionLogicJSLoadedListener = null
        }

        PerformanceWindowManager.closePerformanceWindow(this)

        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent()
            .removeObserver(closeObserve)
        if (hasBackCalled) {
            if (isEnabled(LogType.W)) {
                logW("onBackPressed() is already called, skip onDestroy()")
            }
        } else {
            val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
            if (cachedMiniApp != null) {
                if (this is GZLActivity && MiniAppStackUtil.instance(miniAppId, extraId).isFirstPage(
                        this
                    )
                ) {
                    if (isEnabled(LogType.I)) {
                        logI("First page of CACHED MiniApp ${cachedMiniApp.miniApp.miniAppId} is finishing, call closeApp()")
                    }
                    closeApp()
                } else if (this is GZLTabActivity && pageIds.isNotEmpty() && MiniAppStackUtil.instance(
                        miniAppId,
                        extraId
                    ).isFirstPage(this)
                ) {
                    if (isEnabled(LogType.I)) {
                        logI("First page of CACHED MiniApp ${cachedMiniApp.miniApp.miniAppId} is finishing, call closeApp()")
                    }
                    closeApp()
                } else {
                    if (isEnabled(LogType.I)) {
                        logI("Non-first page of CACHED MiniApp ${cachedMiniApp.miniApp.miniAppId} is finishing, do nothing")
                    }
                }
                return
            }
            destroyDiffViews()
            if (finishingDueToRelaunch) {
                if (isEnabled(LogType.W)) {
                    logW("Page is finishing due to relaunch, don't close MiniApp")
                }
                return
            }
            if (MiniAppStackUtil.instance(miniAppId, extraId).isFirstPage(this)) {
                // Re-fetched from the manager before its extraBundle is read.
                miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
                // Only an explicit false counts as no restart. Example: a null bundle or mini app
                // gives null != false, which is true, so closeApp is skipped.
                val restartMiniApp = miniApp?.extraBundle?.getBoolean("restartMiniApp", false) != false
                if (isEnabled(LogType.I)) {
                    logI("First page of MiniApp ${miniApp?.miniAppId} is finishing, restartMiniApp=$restartMiniApp")
                }
                if (!restartMiniApp) {
                    closeApp()
                }
            } else {
                if (isEnabled(LogType.I)) {
                    logI("Non-first page of MiniApp ${miniApp?.miniAppId} is finishing, do nothing")
                }
            }
        }
    }

    override fun onFPSCalculated(fps: Long) {
        // Readings for a page without a path are dropped. The others go to the experience manager
        // keyed by mini app id, version and channel.
        val pagePath = intent?.getStringExtra("pagePath")
        if (pagePath.isNullOrEmpty()) {
            return
        }

        miniApp?.let {
            val miniAppId = it.miniAppId
            GZLExperienceManager.instance(miniAppId, it.miniAppVersion, it.channelId).collectFPS(pagePath, fps)
        }
    }

    override fun onPause() {
        // Pairs with the observe in onResume, so each resume adds the observer afresh.
        val liveData = miniApp?.miniAppUiStateManager?.abandonReminder?.state
        liveData?.removeObserver(abandonObserver)
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (miniApp != null) {
            miniApp?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        }
    }

    /**
     * Re-resolves miniApp and marks this as the current activity before super.onResume. If the
     * abandon state is already false, the dialog shows at once; otherwise the observer waits for
     * it to become false.
     */
    override fun onResume() {
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        miniApp?.currentActivity = this
        miniApp?.onActivityResume(this)
        super.onResume()
        val liveData = miniApp?.miniAppUiStateManager?.abandonReminder?.state
        if (liveData?.value == false) {
            checkAndShowAbandonDialog()
        } else {
            liveData?.observe(this, abandonObserver)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the FPS monitor started when rendering finished.
        fpsMonitor.stop()
    }

    fun sendRouterChangeEvent() {
        // Runs once per page. "onNavigateTo" is skipped when isFirstIn is set, and onReLaunch
        // carries no pageType. An unknown event name sends nothing but still sets the flag.
        if (!isSendRouteEvent && !TextUtils.isEmpty(routerEventName)) {
            val pageId = intent?.getStringExtra("pageId")
            val pagePath = intent?.getStringExtra("pagePath")
            if (TextUtils.equals(routerEventName, "onNavigateTo")) {
                if ((!isFirstIn)) {
                    // 如果是功能性路由 等逻辑层js load完成之后再send事件
                    if (GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
                        val listener = IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener {
                            miniApp?.onNavigateTo(
                                pageId,
                                pagePath,
                                pageType
                            )
                        }
                        // Stored so onDestroy can remove it from the mini app.
                        functionLogicJSLoadedListener = listener
                        miniApp?.addFunctionLogicJSLoadedListener(listener)
                    } else {
                        miniApp?.onNavigateTo(pageId, pagePath, pageType)
                    }
                }
            } else if (TextUtils.equals(routerEventName, "onRedirectTo")) {
                miniApp?.onRedirectTo(pageId, pagePath, pageType)
            } else if (TextUtils.equals(routerEventName, "onReLaunch")) {
                miniApp?.onReLaunch(pageId, pagePath)
            }
            isSendRouteEvent = true
        }
    }

    override fun setPageOrientation(pageOrientation: String?) {
        // Ignored on pads or split screen, and for half pages on API 26 exactly.
        if (GZLPadUtil.isPadOrSplit() || this is GZLHalfPageActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        if (!TextUtils.isEmpty(pageOrientation)) {
            // "auto" also schedules an orientation event 10 ms later with the current
            // configuration.
            if (TextUtils.equals("auto", pageOrientation)) {
                ThreadPoolManager.runOnMainThreadDelayed({
                    sendOrientationChangeEvent(
                        this@GZLBaseActivity.resources?.configuration
                    )
                }, 10)
            }
            val orientationByStringValue: Int = getOrientationByString(pageOrientation)
            // requestedOrientation is written only when it differs, which avoids a needless
            // request.
            if (orientationByStringValue != requestedOrientation) {
                requestedOrientation = orientationByStringValue
            }

            parentVM.pageOrientation = pageOrientation
        }
    }

    /**
     * Guards showBoothView so it runs only once per activity.
     */
    private var isPageShowed = false
    var pageConfig: MiniAppPageConfig? = null
    var isOpenByCache: Boolean = false
    var routerEventName: String? = ""
    var navigationBarImp: NavigationBarProtocol? = null

    fun showBoothView() {
        if (isPageShowed) return
        isPageShowed = true
        // Marks the mini app opened, then shows the booth view on the main thread inside
        // layoutContainer.
        miniApp?.setOpened(true)
        ThreadPoolManager.runOnMainThread(Runnable {
            GZLBoothManager.showBoothView(
                this,
                layoutContainer,
                miniApp
            )
        })
    }

    override fun startPullDownRefresh(miniAppId: String?) {
        // Both refresh calls hop to the UI thread before reaching scrollManagerImp.
        this.runOnUiThread { scrollManagerImp?.startPullDownRefresh(miniAppId) }
    }

    override fun stopPullDownRefresh(miniAppId: String?) {
        this.runOnUiThread { scrollManagerImp?.stopPullDownRefresh(miniAppId) }
    }

    /**
     * devType defaults to 1. openMiniApp uses the gradient when animationType is 1, and
     * navigatorTo and halfOpenFromRight share one animation. Any other custom type opens with
     * AnimType.slideInBottom; with no pageAnim nothing plays.
     */
    private fun setPageAnim() {
        val devType = intent?.getIntExtra("devType", 1)
        when (pageAnim) {
            AnimType.openMiniApp -> {
                val animationType = intent.getIntExtra("animationType", 0)
                if (1 == animationType) {
                    PageAnimUtil.openMiniAppByGradient(this)
                } else {
                    PageAnimUtil.openMiniApp(this, devType, miniApp?.openMiniAppByNTMAni)
                }
            }
            AnimType.reLaunch -> {
                PageAnimUtil.reLaunchMiniApp(this)
            }
            AnimType.navigatorTo,AnimType.halfOpenFromRight -> {
                PageAnimUtil.navigatorTo(this)
            }
            AnimType.halfOpenFromBottom -> {
                PageAnimUtil.openMiniAppByBottom(this)
            }
            else -> {
                if (isCustomPateAnim) {
                    PageAnimUtil.openMiniAppByCustomAnimType(AnimType.slideInBottom,this)
                }
            }
        }
    }
}
