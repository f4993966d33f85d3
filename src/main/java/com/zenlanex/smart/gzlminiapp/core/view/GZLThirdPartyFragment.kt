/*
 * Hosts one mini app inside a fragment: the app is opened from a URL plus optional launch
 * arguments and drawn into the fragment's web view page. On its first view creation the fragment
 * shows a skeleton loader and calls openMiniApp, which builds the launch bundle, creates a MiniApp
 * through GZLMiniAppManager and runs an entrance check. When the check passes, the page is
 * prepared, configured on the main handler, pushed onto MiniAppStackUtil and added as a view.
 * Restart, relaunch and redirect events from the event bus rebuild the page when their ids match.
 * Resume, pause and user-visible hints switch the manager's current mini app through onEnter and
 * onLeave, and onDestroy unregisters the app from the manager.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRedirectToEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRelaunchEvent
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
class GZLThirdPartyFragment : GZLBaseFragment(), LifecycleObserver, Loggable {


    /**
     * Logger that every Loggable override at the bottom of the class delegates to.
     */
    private val logDelegate = Tag("GZLThirdPartyFragment(#{id})")

    /**
     * Set in onCreate, before openMiniApp can run, and copied into the launch bundle as the string
     * "miniLaunchTime".
     */
    private var launchTime: Long = 0
    /**
     * Blocks showMiniAppLoading once the page has loaded; retry and restart reset it so the
     * skeleton can show again.
     */
    private var isPageLoadFinished = false
    private var mainContainer: ViewGroup? = null

    /**
     * Throws if the fragment was built without a "url" argument, so create() is the expected way
     * to construct it.
     */
    private val url by lazy {
        arguments?.getString(ARG_URL) ?: throw IllegalArgumentException("Required value was null.")
    }
    private val miniAppArgs by lazy {
        arguments?.getBundle(ARG_MINI_APP_ARGS)
    }
    /**
     * Launch bundle; once it is non-null, openMiniApp reuses it instead of parsing the URL again,
     * so restarts and retries launch with the same values.
     */
    private var bundle: Bundle? = null
    /**
     * Set by the first onViewCreated; later view creations skip opening the mini app again and
     * only re-register observers.
     */
    private var isViewCreated = false
    /**
     * setStatusBarStyle returns early unless this is true.
     */
    private var controlStatusBar = false
    /**
     * Stays false until setUserVisibleHint is first called; until then visibility follows the
     * lifecycle alone.
     */
    private var checkUserVisibleHint = false
    /**
     * Last visibility reported, so onEnter and onLeave fire only when it changes.
     */
    private var isMiniAppVisible = false

    private var skeletonUtil: SkeletonUtil? = null

    /**
     * This compares against the current miniApp without changing any fragment state.
     */
    override fun isCurrentMiniAppFragment(miniAppId: String?): Boolean {
        // Compares the id alone, ignoring extraId; when both miniApp and the argument are null,
        // null == null makes this true.
        return this.miniApp?.miniAppId == miniAppId
    }

    private fun clearDataBeforeRetry() {
        // Acts only when a web view exists; clearing hasWebViewAdded lets addMiniAppView add a
        // fresh page.
        if (webViewPage?.webView != null) {
            swipeLayout?.removeView(webViewPage?.webView)
            webViewPage = null
            isPageLoadFinished = false
            hasWebViewAdded = false
        }
    }

    override fun logE(ex: Exception, message: String) = logDelegate.logE(ex, message)

    override fun onPageDrawFinished(ms: Long) {
    }

    override fun logE(message: String) = logDelegate.logE(message)

    private fun createMiniApp(): MiniApp? {
        // A null instance from the manager is passed straight back, and openMiniApp stops on it.
        val miniApp = GZLMiniAppManager.getInstance().createMiniApp(true) ?: return null
        miniApp.run {
            currentActivity = activity
            // With a null bundle, miniAppId and channelId become null, and devType falls back to 1
            // through the elvis operator.
            miniAppId = bundle?.getString("miniAppId", "")
            channelId = bundle?.getString("aiPtChannel", "")
            extraId = this@GZLThirdPartyFragment.extraId
            extraBundle = bundle
            miniAppType = 1
            devType = bundle?.getInt("devType", 1) ?: 1
            isFirstActivityCreated = true
            onActivityResume(activity)
            // isFullScreen was set to true by openMiniApp just before this call.
            setWindowEnv(this@GZLThirdPartyFragment.isFullScreen)
        }
        return miniApp
    }

    /**
     * Runs in the check callback before any UI setup; it replaces the miniApp field with whatever
     * the manager holds for miniAppId and extraId, which may be null.
     */
    private fun prepareMiniApp() {
        miniAppId = bundle?.getString("miniAppId", "")
        pageViewModel.pagePath = bundle?.getString("path", "")
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)

        // No page path in the arguments: fall back to the entry page of the mini app config
        if (TextUtils.isEmpty(pageViewModel.pagePath)) {
            pageViewModel.pagePath = miniApp?.config?.entryPagePath
            // Written back so later readers of the bundle, such as trackPage in onResume, see the
            // same path.
            bundle?.putString("path", pageViewModel.pagePath)
        }
        miniApp?.run {
            currentActivity = activity
        }
    }

    private fun initArgument(url: String, bundle: Bundle?): Bundle {
        // A non-null argument bundle is filled in place, so the caller's miniAppArgs object
        // receives the parsed URL parameters too.
        return (bundle ?: Bundle()).apply {
            GZLMiniAppUtil.parseMiniAppParamsByUrl(url, this)
            // Compared with true because the check can return null, and null means no pre-release
            // switch.
            if (GZLDebugUtil.isPreChange(this.getString("miniAppId")) == true) {
                GZLLog.i("TAB-PRE", "initArgument isPreChange")
                ToastUtils.show(R.string.gzl_miniapp_dtools_go_pre)
                this.putString("miniapp_pre_token", "experience")
            }
            this.putString("miniLaunchTime", launchTime.toString())
            this@GZLThirdPartyFragment.bundle = this
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        GZLConstantEnv.getInstance().initEnv(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the page view model exists while the base class's
        // onCreate runs.
        initPageViewModel()
        super.onCreate(savedInstanceState)
        ThingLiveBus.of(MiniAppExternalRestartEvent::class.java).onEvent().observe(this) {
            // Matching rule shared by all three observers: miniAppId must be equal, and extraId is
            // checked only when this fragment has a non-empty one; a fragment with extraId ""
            // accepts an event with any extraId.
            if (miniAppId != it?.miniAppId) {
                return@observe
            }
            if (!TextUtils.isEmpty(extraId) && extraId != it?.extraId) {
                return@observe
            }
            swipeLayout?.removeView(webViewPage?.webView)
            webViewPage = null
            isPageLoadFinished = false
            hasWebViewAdded = false
            // reopen the mini
            GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
            showMiniAppLoading()
            // The mini app is reopened with the same launch arguments.
            openMiniApp(url, miniAppArgs)
        }
        ThingLiveBus.of(TabMiniAppRelaunchEvent::class.java).onEvent().observe(this) {
            if (this.miniAppId != it?.miniAppId) {
                return@observe
            }
            if (!TextUtils.isEmpty(this.extraId) && this.extraId != it?.extraId) {
                return@observe
            }
            // refresh swaps the page first, so onReLaunch receives the page id and path taken from
            // the event.
            refresh(it?.pageId, it?.pagePath)
            miniApp?.onReLaunch(pageViewModel.pageId, pageViewModel.pagePath)
            // Calls the base implementation, not this class's initLeftButton override.
            super.initLeftButton()
        }
        ThingLiveBus.of(TabMiniAppRedirectToEvent::class.java).onEvent().observe(this) {
            if (this.miniAppId != it?.miniAppId) {
                return@observe
            }
            if (!TextUtils.isEmpty(this.extraId) && this.extraId != it?.extraId) {
                return@observe
            }
            refresh(it?.pageId, it?.pagePath)
            miniApp?.onRedirectTo(pageViewModel.pageId, pageViewModel.pagePath, pageType)
            super.initLeftButton()
        }

        launchTime = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation; it is detached from its old parent because
        // Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        (rootView?.parent as? ViewGroup) ?.removeView(rootView)
        mainContainer = container
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A recreated view has a new viewLifecycleOwner, so LiveData observers must be registered
        // again, while the mini app is left running.
        if (isViewCreated) {
            addObserve()
            observeNavigator()
            return
        }
        isViewCreated = true
        super.onViewCreated(view, savedInstanceState)
        showMiniAppLoading()
        openMiniApp(url, miniAppArgs)
        gzlToolbar?.run {
            setOnHomeClickListener {
                // The home button relaunches the config's entry page under the page id produced
                // for "refreshHome".
                refresh(miniApp?.productPageId("refreshHome"), miniApp?.config?.entryPagePath)
                miniApp?.onReLaunch(pageViewModel.pageId, pageViewModel.pagePath)
                initLeftButton()
            }
        }
        observeNavigator()
        // Registers this fragment so handleResume and handlePause run; this happens on the first
        // view creation only, and onDestroy removes it.
        lifecycle.addObserver(this)
    }

    private fun observeNavigator() {
        pageViewModel.pageConfig.observe(viewLifecycleOwner) {
            // The title is updated only when no title has been set explicitly.
            setNavigationBarStyle(!isTitleSet)
            setStatusBarStyle()
        }
    }

    /**
     * Switches to a new page: the first child of swipeLayout is removed when it is a FrameLayout,
     * exceptions are printed and swallowed, and addMiniAppView then runs in every case.
     */
    private fun refresh(pageId: String?, pagePath: String?) {
        pageViewModel.pageId = pageId
        pageViewModel.pagePath = pagePath
        try {
            if (swipeLayout?.getChildAt(0) is FrameLayout) {
                swipeLayout?.removeViewAt(0)
            }
            webViewPage = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addMiniAppView()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun openMiniApp(url: String, miniAppArgs: Bundle?) {
        // Launch sequence: build the bundle, create and store the MiniApp, then run the entrance
        // check, which both returns an action at once and reports its result later through the
        // callback.
        MemoryUtil.pointMiniAppStart()
        bundle = bundle ?: initArgument(url, miniAppArgs)
        isFullScreen = true
        val miniApp = createMiniApp()
        this.miniApp = miniApp
        if (miniApp == null) {
            // this.miniApp is already null at this point, so the fragment has no app until a
            // restart.
            GZLLog.e("launch step", "openMiniApp error, miniApp==null")
            return
        }
        val result = GZLMainEntranceCheck().onCheck(BaseEntranceCheck.CheckBuilder
                .newBuilder(miniApp),
                object : IGZLResultCallback<GZLCheckResult<*>> {
                    override fun callback(result: GZLCheckResult<*>?) {
                        GZLLog.i("launch step", "----tab check finish ----")
                        // The check may finish after the fragment has left its activity, so the
                        // result is dropped in that case.
                        if (isDetached || isRemoving || null == activity || activity!!.isFinishing) {
                            return
                        }
                        GZLLog.i("launch step", "----tab check finish result: ${result?.isSuccess}")
                        prepareMiniApp()
                        mainHandler.post(kotlinx.coroutines.Runnable {
                            // A null result is treated as success; only a non-null result whose
                            // isSuccess is false shows the error UI.
                            if (result != null && !result.isSuccess) {
                                showErrorTips(result as GZLCheckResult<Any>, miniApp.extraId)
                                // Removing the failed instance lets a retry create a fresh one.
                                GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
                                return@Runnable
                            }
                            setPageConfig()
                            isFragmentEnter = true
                            initNavigationBar()
                            setNavigationBarStyle(!isTitleSet)
                            setStatusBarStyle()
                            // The page id must be set before the stack push and addMiniAppView,
                            // which both read it.
                            pageViewModel.pageId = miniApp.iProductPageId
                            MiniAppStackUtil.instance(miniAppId, extraId).push(pageViewModel.pageId, pageViewModel.pagePath, activity)
                            addMiniAppView()
                            initLeftButton()
                        })
                    }
                }
        )

        // An immediate action other than SUCCESS or WAITING shows a generic failure without
        // waiting for the callback.
        if (!arrayListOf(CheckAction.SUCCESS, CheckAction.WAITING).contains(result)) {
            mainHandler.post {
                showErrorTips(GZLCheckResult<Any>(false), miniApp.extraId)
            }
        }
    }

    private fun showErrorTips(checkResult: GZLCheckResult<Any>?, uniqueCode: String?) {
        // uniqueCode is the mini app's extraId; when it is null no error UI appears and the loader
        // stays visible.
        if (uniqueCode == null) {
            return
        }
        hideMiniAppLoading()
        // Retry hides the error, shows the loader, drops the old web view and reopens with the
        // same url and arguments.
        showExceptionUi(true, null, checkResult?.getErrorDetail(activity), getString(R.string.gzl_miniapp_retry)) {
            hideExceptionUi()
            showMiniAppLoading()
            clearDataBeforeRetry()
            openMiniApp(url, miniAppArgs)
        }
    }

    /**
     * Tab-hosted pages show neither the loading bar nor the home or back buttons.
     */
    override fun initLeftButton() {
        progressLoading?.visibility = View.GONE
        hideHomeButton(null)
        gzlToolbar?.setTitleLeft()
        gzlToolbar?.hideBackButton()
    }

    private fun updateMiniAppVisibility() {
        // Example: resumed, but setUserVisibleHint(false) was called, gives false, so onLeave runs
        // if the page was visible before.
        val visible =
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && (!checkUserVisibleHint || userVisibleHint)
        if (isMiniAppVisible == visible) {
            return
        }
        isMiniAppVisible = visible
        if (visible) {
            onEnter()
        } else {
            onLeave()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the push done after a successful check, using the same id pair.
        MiniAppStackUtil.instance(miniAppId, extraId).pop(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)
        lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun handleResume() {
        // isFragmentEnter is false until the check succeeds or onEnter runs, so a resume before
        // launch finishes does not become the current app.
        if (isFragmentEnter) {
            GZLMiniAppManager.getInstance().curMiniApp = miniApp
        }
        updateMiniAppVisibility()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun handlePause() {
        updateMiniAppVisibility()
    }

    fun onEnter() {
        isFragmentEnter = true
        setStatusBarStyle()
        GZLMiniAppManager.getInstance().curMiniApp = miniApp
        miniApp?.appOnShow(null)
    }

    fun onLeave() {
        isFragmentEnter = false
        // Cleared without checking whether the current app is this one.
        GZLMiniAppManager.getInstance().curMiniApp = null
        miniApp?.appOnHide()
    }

    override fun onPageFinished() {
        super.onPageFinished()
        GZLLog.i("launch step", "--tab page load finish--")
        isPageLoadFinished = true
        hideMiniAppLoading()
        miniApp?.setOpened(true)
    }

    override fun showMiniAppLoading() {
        if (isPageLoadFinished) {
            return
        }
        if (skeletonLoadingView?.visibility == View.VISIBLE) {
            return
        }
        skeletonLoadingView?.visibility = View.VISIBLE
        // Created lazily and reused on later loads.
        if (null == skeletonUtil) {
            skeletonUtil = SkeletonUtil(skeletonLoadingView)
        }
        skeletonUtil?.start(miniAppId)
    }

    override fun hideMiniAppLoading() {
        // Posted to the main handler, so hiding runs after the current message finishes.
        mainHandler.post {
            skeletonLoadingView?.visibility = View.GONE
            skeletonUtil?.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracks the page path stored in the launch bundle, not the current pageViewModel path.
        trackPage(miniAppId, bundle?.getString("path", ""))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Once any hint arrives, it becomes part of every later visibility check.
        checkUserVisibleHint = true
        updateMiniAppVisibility()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        miniApp?.onActivityResult(activity, requestCode, resultCode, data)
    }

    companion object {
        private const val ARG_MINI_APP_ARGS = "miniAppArgs"
        private const val ARG_URL = "url"

        /**
         * Arguments with a null miniAppArgs are left out, so the miniAppArgs property then yields
         * null.
         */
        fun create(url: String, miniAppArgs: Bundle?): GZLThirdPartyFragment {
            val fragment = GZLThirdPartyFragment()
            val args = Bundle()
            args.run {
                putString(ARG_URL, url)
                if (miniAppArgs != null) {
                    putBundle(ARG_MINI_APP_ARGS, miniAppArgs)
                }
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) = logDelegate.assert_(expr, lazyMessage)
    override fun isEnabled(level: LogType): Boolean = logDelegate.isEnabled(level)
    override fun isAssertEnabled(): Boolean = logDelegate.isAssertEnabled()
    override val logTag: String get() = logDelegate.logTag
    override fun logD(message: String) = logDelegate.logD(message)
    override fun logI(message: String) = logDelegate.logI(message)
    override fun logV(message: String) = logDelegate.logV(message)
    override fun logW(message: String) = logDelegate.logW(message)
    override fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean {
        // Unlike the single-argument overload, extraId must match too.
        return this.miniApp?.miniAppId == miniAppId && this.miniApp?.extraId == extraId
    }

    /**
     * Setting a non-null bundle before the first openMiniApp skips initArgument, and with it URL
     * parsing and launch-time stamping.
     */
    fun setBundle(bundle: Bundle?) {
        this.bundle = bundle
    }

    fun setMainContainer(mainContainer: ViewGroup?) {
        this.mainContainer = mainContainer
    }

    fun getBundle(): Bundle? = bundle

    fun setSkeletonUtil(skeletonUtil: SkeletonUtil?) {
        this.skeletonUtil = skeletonUtil
    }

    fun getMainContainer(): ViewGroup? = mainContainer

    fun getSkeletonUtil(): SkeletonUtil? = skeletonUtil

    fun getLaunchTime(): Long = launchTime

    fun setLaunchTime(launchTime: Long) {
        this.launchTime = launchTime
    }

    fun isPageLoadFinished(): Boolean = isPageLoadFinished

    fun setPageLoadFinished(pageLoadFinished: Boolean) {
        isPageLoadFinished = pageLoadFinished
    }

    /**
     * Setting this to true before the first onViewCreated prevents the mini app from being opened.
     */
    fun setViewCreated(viewCreated: Boolean) {
        isViewCreated = viewCreated
    }

    fun isViewCreated(): Boolean = isViewCreated

    override fun setNavigationBarStyle(updateTitle: Boolean?) {
        // Nothing is styled until a page config has been published.
        val config = pageViewModel.pageConfig.value ?: return
        MiniAppThemeUtil.setNavigationBarStyle(miniApp, config, gzlToolbar, updateTitle)
    }

    override fun setStatusBarStyle() {
        // Status bar changes need three things: control enabled, the fragment entered, and the
        // fragment attached to a live activity.
        if (!controlStatusBar) {
            return
        }
        if (!isFragmentEnter) {
            return
        }
        if (null == activity || !isAdded) {
            return
        }
        // A null id is passed as an empty string.
        StatusBarUtil.setStatusBarModeByMiniAppId(activity, miniAppId ?: "")
    }
}
