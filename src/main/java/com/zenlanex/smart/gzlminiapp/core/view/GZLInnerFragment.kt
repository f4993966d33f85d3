/*
 * Hosts one mini-app page inside a GZL activity: it reads the mini app and page identity from the
 * fragment arguments, restores cached page state, wires the toolbar capsule buttons and attaches
 * the web view page. Before the web view is added, a loading UI is shown: a skeleton drawing from
 * the page config, a branded logo screen or a plain progress bar. That loading UI is hidden when
 * the page finishes, unless the config asks for manual hiding. Non-tab activities add the web view
 * in onViewCreated, while tab activities add it in their first onResume. The fragment registers
 * itself as the activity's navigationBarImp, which isCurrentMiniAppFragment compares against, and
 * it turns page-load and JS-load failures from the live bus into an error UI.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.MoreEventType
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLMiniAppLaunchStepEvent
import com.zenlanex.smart.gzlminiapp.core.event.PageLoadErrorEvent
import com.zenlanex.smart.gzlminiapp.core.loading.CustomLoadingView
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLPanelUtils
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import java.io.File

@TrackPageType(pageType = PageType.MINI_APP)
@Track(childrenDefaultEnabled = false)
class GZLInnerFragment: GZLBaseFragment(), Loggable by Tag("GZLInnerFragment(#{id})") {

    /**
     * Full screen is used only when the device is neither a pad nor in split mode. Loading is
     * shown before super attaches the web view so that it covers the page while it loads. If no
     * web view came out of super, the page cannot render and the whole activity is finished.
     */
    override fun addMiniAppView() {
        GZLPadUtil.isPadOrSplit().not().let { isFullScreen = it }
        showMiniAppLoading()
        super.addMiniAppView()
        if (webViewPage?.webView == null) {
            if (isEnabled(LogType.E)) {
                logE("addMiniAppView failed, finish activity now: pagePath=${pageViewModel.pagePath}")
            }
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run first, because the cache lookup and the error-event filter below use the
        // miniAppId, extraId and pageId that it sets.
        initArgument()

        if (activity is GZLActivity) {
            setNavigationBarImp()
        }

        // Page state cached for this mini app is restored into the view model by pageId; a null
        // pageId is looked up as an empty key.
        MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)?.let {
            it.getPageBundle(pageViewModel.pageId.orEmpty())?.apply {
                pageViewModel.restore(this)
            }
        }

        // An event is handled only when both the main key (mini app id plus extra id) and the page
        // id match this fragment. The entry loading view is detached first, then the error UI is
        // shown on the UI thread with text such as "CODE:1001".
        ThingLiveBus.of(PageLoadErrorEvent::class.java).onEvent().observe(this) {
            val key = GZLMiniAppManager.getMainKey(it.miniAppId, it.extraId)
            if (key == GZLMiniAppManager.getMainKey(miniApp?.miniAppId, miniApp?.extraId)) {
                if (pageViewModel.pageId == it.pageId) {
                    GZLEntryLoadingManager.getInstance().detachLoadingView()
                    activity?.runOnUiThread {
                        showExceptionUi(
                            true,
                            "CODE:${it.checkResult?.errorCode}",
                            it.checkResult?.errorMessage,
                            null,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun initNavigationBar() {
        super.initNavigationBar()
        gzlToolbar?.let {
            it.run {
                setOnBackClickListener {
                    activity?.onBackPressed()
                }
                setOnHomeClickListener {
                    miniApp?.relaunch()
                }
                if (shouldHiddenCapsule()) {
                    hideMenuButton()
                }
                gzlCapsuleView?.setOnCloseClickListener {
                    // Close taps are ignored while the first page is still within its hold time.
                    if ((activity as GZLBaseActivity).isFirstPageInHoldTime()) { //首页hold时间
                        return@setOnCloseClickListener
                    }
                    miniApp?.apply {
                        // When the mini app's closeStatus is true, onCloseEvent handles the close
                        // instead, and closeApp is not called.
                        if (true == this.closeStatus) {
                            onCloseEvent()
                            return@setOnCloseClickListener
                        }
                    }
                    (activity as? GZLBaseActivity)?.apply {
                        closeApp()
                    }
                }
                gzlCapsuleView?.setOnMoreClickListener {
                    // isClickValid gates repeated taps so that the more menu is not opened several
                    // times.
                    val available = GZLMiniAppUtil.isClickValid()
                    if (available) {
                        showMore()
                    }
                }
                gzlCapsuleView?.setOnCloseLongClickListener {
                    // A long press on close shows the basic info dialog with the web view's user
                    // agent; returning true consumes the long click.
                    val info = webViewPage?.webView?.settings?.userAgentString
                    GZLMiniAppUtil.showMiniAppBasicInfoDialog(activity, miniApp, info)
                    true
                }
            }
        }
    }

    /**
     * Missing arguments leave every field unset. The page config is built only when the view model
     * holds none yet, so an existing config is kept.
     */
    private fun initArgument() {
        arguments?.let {
            miniAppId = it.getString("miniAppId")
            extraId = it.getString("extraId")
            pageViewModel.pageId = it.getString("pageId")
            pageViewModel.pagePath = it.getString("pagePath")
            miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
            if (pageViewModel.pageConfig.value == null) {
                setPageConfig()
            }
        }
    }

    override fun onPageFinished() {
        // The loading teardown is posted to the main handler. If the entry loading page is
        // showing, only that page is detached; otherwise the fragment's own loading UI is hidden.
        mainHandler.post {
            if (GZLEntryLoadingManager.getInstance()?.isLoadingPageShow == true) {
                GZLEntryLoadingManager.getInstance()?.detachLoadingView()
            } else {
                hideMiniAppLoading()
            }
        }
        super.onPageFinished()
    }

    override fun onResume() {
        // isFragmentEnter is true only between onResume and onPause. Registering again on each
        // resume makes the visible fragment the activity's navigationBarImp when several fragments
        // share one activity.
        isFragmentEnter = true
        setNavigationBarImp()
        super.onResume()

        // In a tab activity the status bar is set from this page's config, and the web view is
        // added lazily on the first resume only; hasWebViewAdded stops it from being added twice.
        if (activity is GZLTabActivity) {
            MiniAppThemeUtil.setStatusBarByPageConfig(requireActivity(), miniAppId)
            if (!hasWebViewAdded) {
                addMiniAppView()
            }
        }
        // The page is tracked on every resume, not only on the first one.
        trackPage(miniAppId, pageViewModel.pagePath)
    }

    override fun onPause() {
        isFragmentEnter = false
        super.onPause()
    }

    private fun setNavigationBarImp() {
        if (activity is GZLBaseActivity) {
            (activity as GZLBaseActivity).navigationBarImp = this
        }
    }

    /**
     * Both ids are ignored: the result is true only when this fragment is the activity's current
     * navigationBarImp, and it is false outside a GZLBaseActivity.
     */
    override fun isCurrentMiniAppFragment(miniAppId: String?, extraId: String?): Boolean {
        return if (activity is GZLBaseActivity) {
            (activity as GZLBaseActivity).navigationBarImp == this
        } else false
    }

    /**
     * 是否隐藏原生胶囊
     */
    private fun shouldHiddenCapsule(): Boolean {
        // Only a functional page route with a non-empty functional key can hide the capsule. The
        // value comes from that function's menuHidden config, and a missing function or config
        // gives false.
        if (GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
            val functionalKey: String? =
                GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
            if (!functionalKey.isNullOrEmpty()) {
                val it = miniApp?.miniFunctionAppMap?.get(functionalKey)?.functionConfig
                return it?.menuHidden ?: false
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is set up before the web view is added, so the capsule listeners exist once
        // the page shows.
        initNavigationBar()

        // tab pages add their web view in onResume instead
        if (activity !is GZLTabActivity) {
            addMiniAppView()
        }
    }

    /**
     * Empty here; this fragment styles the status bar and navigation bar from the page-config
     * observer in addObserve.
     */
    override fun setStatusBarStyle() {

    }

    override fun setNavigationBarStyle(updateTitle: Boolean?) {

    }

    private fun showMore() {
        if (isEnabled(LogType.I)) {
            logI("showMore: isServiceLoaded: ${miniApp?.isServiceLoaded}, hasSettingPlugin: ${hasSettingPlugin()}")
        }

        // When the service is loaded and a settings plugin exists, a virtual-experience device
        // routes to the product page with its panel product id. Otherwise onMoreEvent is sent: a
        // panel gets the plugin type, because hasSettingPlugin is already true in this branch, and
        // a non-panel gets the board type.
        if (miniApp?.isServiceLoaded == true && hasSettingPlugin()) {
            GZLWrapper.let {
                if (!extraId.isNullOrEmpty() && it.isVirtualExperience(extraId)) {
                    val pid = it.getPanelProductId(extraId, null)
                    val bundle = Bundle()
                    bundle.putString(
                        "url", "godzilla://tyqwtbze0jwc2pbswa/pages/product/index?pid=$pid"
                    )
                    activity ?: return
                    it.route(activity!!, "miniApp", bundle)
                    return
                }
            }
            miniApp?.onMoreEvent(if (isPanel()) {
                if (hasSettingPlugin()) {
                    MoreEventType.TYPE_DEVICEDETAIL_PLUGIN
                } else {
                    MoreEventType.TYPE_DEVICEDETAIL_NATIVE
                }
            } else {
                MoreEventType.TYPE_BOARD
            })
        } else {
            // When the service is not loaded or there is no settings plugin, non-panels show the
            // board. Panels route "gotoPanelMore" through panelAction, passing the mini app id,
            // device id and group id.
            if (!isPanel()) {
                showBoard()
            } else {
                GZLWrapper.let {
                    val currentActivity = activity ?: return
                    val bundle = Bundle()
                    bundle.putString("action", "gotoPanelMore")
                    bundle.putString("extra_miniApp_id", miniAppId)
                    bundle.putString("extra_panel_dev_id", extraId)
                    bundle.putString("extra_panel_group_id", miniApp?.groupId?.toString())
                    it.route(currentActivity, "panelAction", bundle)
                }
            }
        }
    }

    private fun isPanel(): Boolean {
        return GZLPanelUtils.isPanel(extraId, miniApp?.groupId, miniApp?.devType)
    }

    /**
     * True when the config has a "settings" functional page whose key is non-null.
     */
    private fun hasSettingPlugin(): Boolean {
        return miniApp?.config?.functionalPages?.get("settings")?.key != null
    }

    private fun startHideDefaultLoading(innerFragment: GZLInnerFragment) {
        // Low-level devices fade the progress out; on any other level it is hidden at once. The
        // custom skeleton loading view is hidden in both cases.
        when (DeviceUtil.getLevel(innerFragment.context)) {
            DeviceUtil.LEVEL.LOW -> hideDefaultLoading(innerFragment)
            else -> {
                innerFragment.progressLoading?.visibility = View.GONE
            }
        }
        view?.findViewById<CustomLoadingView>(R.id.fragment_container_custom_loading)?.hidden()
    }

    private fun hideDefaultLoading(innerFragment: GZLInnerFragment) {
        if (innerFragment.progressLoading == null) {
            return
        }
        // The alpha animation alone does not change visibility, so the bar would reappear once it
        // ends; setting GONE in onAnimationEnd keeps it hidden after the 200 ms fade.
        val animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
        }
        innerFragment.progressLoading?.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                innerFragment.progressLoading?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    override fun addObserve() {
        super.addObserve()
        // A custom navigation style hides the native toolbar completely. Otherwise the toolbar is
        // shown with the title that the config gives for this mini app.
        pageViewModel.pageConfig.observe(this) { miniAppPageConfig ->
            //set title
            if (miniAppPageConfig.isNavigationStyleCustom) {
                gzlToolbar?.visibility = View.GONE
            } else {
                gzlToolbar?.visibility = View.VISIBLE
                setNavigationBarTitle(miniAppPageConfig.getNavigationBarTitleText(miniApp),
                    null)
            }

            //set status bar
            if (isResumed || (activity != null && activity !is GZLTabActivity)) {
                MiniAppThemeUtil.setStatusBarByPageConfig(requireActivity(), miniAppId)
            }

            //set navigation bar color
            MiniAppThemeUtil.setNavigationBarStyle(miniApp, miniAppPageConfig, gzlToolbar, true)
        }
        ThingLiveBus.of(EventDefineOfGZLMiniAppLaunchStepEvent::class.java).jsLoadFailed().observe(this) {
            // JS load failures reach the error UI only in debug app builds.
            if (GZLWrapper.isAppDebug()) {
                showExceptionUi(true, "JS Load Error", it, null, null)
            }
        }
    }

    override fun showMiniAppLoading() {
        // Nothing is shown while the entry loading page is up, so two loading screens never stack.
        if (GZLEntryLoadingManager.getInstance()?.isLoadingPageShow == true) {
            return
        }
        val skeletonDrawing = pageViewModel.pageConfig.value?.skeletonDrawing
        if (skeletonDrawing == null) {
            showDefaultProgress(this)
        } else {
            // With no custom loading view in the layout, it falls back to the default progress and
            // returns.
            val customLoadingView: CustomLoadingView? =
                view?.findViewById(R.id.fragment_container_custom_loading)
                    ?: return showDefaultProgress(this)
            var assetsFile = ""
            // For a functional route, the path is the sandbox functional resource directory for
            // that function's info and random number, followed by the skeleton assets. If the
            // function info is missing, the return inside buildString leaves showMiniAppLoading
            // with the default progress.
            if (GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
                assetsFile = buildString {
                    append(
                        GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                            ResourceDownloadType.FUNCTIONAL,
                            miniApp?.getMiniFunctionApp(
                                GZLFunctionalUtils.getFunctionPageKey(
                                    pageViewModel.pagePath,
                                    GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
                                )
                            )?.miniFunctionInfo as? MiniAppInfo ?: return showDefaultProgress(this@GZLInnerFragment),
                            miniApp?.getMiniFunctionApp(
                                GZLFunctionalUtils.getFunctionPageKey(
                                    pageViewModel.pagePath,
                                    GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
                                )
                            )?.miniFunctionInfo?.functionalInfoVO?.randomNumber
                        )
                    )
                    append(File.separator).append(skeletonDrawing.assets)
                }
            } else {
                // Otherwise the assets sit under the package directory; for example, "/pkg" and
                // "sk.json" give "/pkg/sk.json" with a "/" separator.
                assetsFile =
                    "${GZLMiniAppPackage.getMiniAppPackageDirPath(miniApp?.miniAppInfo)}${File.separator}${skeletonDrawing.assets}"
            }
            customLoadingView?.assets(assetsFile)
            customLoadingView?.position(skeletonDrawing.position)
            customLoadingView?.type(skeletonDrawing.type)
            // show returns false when the skeleton cannot be displayed, and the default progress
            // is used instead.
            if (customLoadingView?.show(skeletonDrawing.size) == false) {
                showDefaultProgress(this)
            }

        }
    }

    override fun hideMiniAppLoading() {
        // When the config asks for manual hiding, nothing is hidden here;
        // hideCustomMiniAppPageLoading does it later. With no config at all, the loading is
        // hidden.
        val uiDelayed = pageViewModel.pageConfig.value
        if (uiDelayed != null) {
            if (!uiDelayed.isManualHideLoading) {
                startHideDefaultLoading(this)
            }
        } else {
            startHideDefaultLoading(this)
        }
    }

    private fun showDefaultProgress(innerFragment: GZLInnerFragment) {
        pageViewModel.pageConfig.value?.let {
            // Manual-hide configs get the branded logo screen instead of the plain progress bar.
            if (it.isManualHideLoading) {
                pageViewModel.pageConfig.value?.let {
                    if (it.isNavigationStyleCustom) {
                        // With a custom navigation style there is no toolbar, so the status-bar
                        // height is added as top padding to keep the logo below the status bar.
                        sameLoadingView?.setPadding(0,
                            StatusBarUtil.getStatusBarHeight(activity),
                            0,
                            0)
                    }
                }
                sameLoadingView?.visibility = View.VISIBLE
                progressLoading?.visibility = View.GONE
                // With no mini-app icon, the host app's own icon is shown; otherwise the icon is
                // loaded with 16f rounded corners and a default placeholder.
                if (miniApp?.miniAppInfo?.icon.isNullOrEmpty()) {
                    context?.let {
                        imageMiniLogo?.setImageDrawable(it.packageManager.getApplicationIcon(it.packageName))
                    }
                } else {
                    imageMiniLogo?.let { _GLiameMiniLogo ->
                        GZLGlide.loadRounded(_GLiameMiniLogo,
                            miniApp?.miniAppInfo?.icon,
                            16f,
                            R.drawable.gzl_loading_default)
                    }

                }
                // The Lottie animation follows the current dark or light theme of this mini app.
                GZLMiniAppUtil.setLottieAnimation(gzlLoadingAnimView,
                    AppThemeUtil.getThemeConfigUtil(miniAppId).isAppCurrentDark())

                // Safety timeout: the branded screen is torn down after 10000 ms, even if the page
                // never calls its manual hide.
                ThreadEnv.ui().executeDelay({
                    gzlLoadingAnimView?.visibility = View.GONE
                    imageMiniLogo?.visibility = View.GONE
                    gzlLoadingAnimView?.cancelAnimation()
                    sameLoadingView?.visibility = View.GONE
                }, 10000)
            } else {
                progressLoading?.visibility = View.VISIBLE
                sameLoadingView?.visibility = View.GONE
            }
        } ?: run {
            // No page config at all means the plain progress bar is used.
            progressLoading?.visibility = View.VISIBLE
            sameLoadingView?.visibility = View.GONE
        }

    }

    override fun hideCustomMiniAppPageLoading() {
        super.hideCustomMiniAppPageLoading()
        // The teardown runs on the UI thread and matches the 10-second timeout in
        // showDefaultProgress, so whichever runs first hides the screen.
        ThreadEnv.ui().execute {
            gzlLoadingAnimView?.visibility = View.GONE
            imageMiniLogo?.visibility = View.GONE
            gzlLoadingAnimView?.cancelAnimation()
            sameLoadingView?.visibility = View.GONE
        }

    }

    override fun isCurrentMiniAppFragment(miniAppId: String?): Boolean {
        // Delegates with a null extraId; the two-argument version ignores both ids anyway.
        return isCurrentMiniAppFragment(miniAppId, null)
    }
}
