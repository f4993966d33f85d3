/*
 * Hosts one mini-app page: it binds the navigation bar, capsule or more button, exception panel,
 * pull-to-refresh layout and background image, then attaches the page's render WebView. addWebview
 * either reuses a cached WebView or creates one, downloading a missing subpackage first. It then
 * calls loadRenderView and injectMiniAppJs. Once the service JS has run,
 * addOnServiceLoadedListener waits for the service (and for function-page logic JS if needed)
 * before startWebviewLoadUrl. The page-load callbacks onPageFinished and onPageDrawFinished then
 * record tracking and push page status into the activity-scoped ParentViewModel. Page state lives
 * in the fragment-scoped PageViewModel; observers registered in addObserve map its LiveData onto
 * the views.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import com.airbnb.lottie.LottieAnimationView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.ICacheFragmentBundle
import com.zenlanex.smart.gzlminiapp.core.api.IFunctionPageJSLifeCycle
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.background.BackgroundProtocol
import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.api.container.IContainerView
import com.zenlanex.smart.gzlminiapp.core.api.debug.IDebugKitSpec
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.IDiffLayerContainer
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack
import com.zenlanex.smart.gzlminiapp.core.api.navigator.INavigatorSpec
import com.zenlanex.smart.gzlminiapp.core.api.navigator.INavigatorSpec2
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.constant.GZLNavigationStyle
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppPackageStateManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppPackageStateManager.IPackageStateListener
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLMiniAppBoardEvent
import com.zenlanex.smart.gzlminiapp.core.event.IThemeChangeEvent
import com.zenlanex.smart.gzlminiapp.core.event.PageDiffLayerEnableEvent
import com.zenlanex.smart.gzlminiapp.core.event.PageDiffLayerEnableModel
import com.zenlanex.smart.gzlminiapp.core.event.ThemeChangeModel
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.functional.EventDefineOfGZLInnerFunctionalEvent
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.more.GZLDropDownMore
import com.zenlanex.smart.gzlminiapp.core.more.GZLMoreDialog
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLFunctionTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DrawableUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.CustomLongClickView
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLCapsuleView
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.GZLPageStatus
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.LeftToolbarMenuType
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.PageViewModel
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.ParentViewModel
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.AsyncPageParamsProvider
import com.calverex.smart.auto.page.track.api.AutoPageParamsCallback
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.uispecs.component.SwipeToLoadLayout
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This fragment includes:
 * 1. capsule view
 * 2. plus icon
 * 3. toolbar
 */
abstract class GZLBaseFragment : Fragment(), IWebViewPage.OnPageLoadListener, IUniScrollManagerSpec,
    IDebugKitSpec,
    NavigationBarProtocol,
    BackgroundProtocol, INavigatorSpec, INavigatorSpec2, IContainerView, ICacheFragmentBundle,
    IDiffLayerContainer, AsyncPageParamsProvider, Loggable {

    var rootView: View? = null // 只是做一个根view
    /**
     * Besides holding the layout, this view receives navigation-bar padding in
     * setStatusBarTextColor.
     */
    var gzlFragmentRoot: FrameLayout? = null // fragment 全屏的根view 一般是fragment的container
    var exceptionView: View? = null
    var gzlToolbar: GZLNavigationBar? = null
    var webViewContainer: FrameLayout? = null
    var imageMiniLogo: GZLSimpleImageView? = null
    var sameLoadingView: View? = null // 页面切换的loading view
    var skeletonLoadingView: View? = null
    var gzlLoadingAnimView: LottieAnimationView? = null

    var progressLoading: ProgressBar? = null
    var previewTagView: TextView? = null
    var isFragmentEnter = false
    /**
     * Fragment-scoped state: page id, path, config, dark mode and the visibility and menu LiveData
     * that addObserve maps onto the views; many methods here only post to it and let those
     * observers update the UI.
     */
    val pageViewModel: PageViewModel by viewModels()
    var miniAppId: String? = null
    var extraId: String? = null
    /**
     * Every assignment, including null, forwards the value to pageViewModel.initMiniApp and then
     * to the onMiniAppChanged hook, in that order; onCreateView assigns it from GZLMiniAppManager
     * using miniAppId and extraId.
     */
    var miniApp: MiniApp? = null
        set(value) {
            field = value
            pageViewModel.initMiniApp(value)
            onMiniAppChanged(value)
        }
    /**
     * Main-looper handler used to move toolbar and colour updates onto the UI thread; onDestroy
     * removes every pending callback and message on it, including the delayed status-bar task
     * posted in onResume.
     */
    var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set to true once setNavigationBarTitle has been called on this page.
     */
    var isTitleSet: Boolean = false
    /**
     * Owns the page background (colour or image) and applies it to the WebView, its container, the
     * toolbar and the capsule.
     */
    var backgroundManager = MiniAppBackgroundManager()
    /**
     * Lazy, so the theme B1 colour is checked once, on the first read in onCreateView; the result
     * picks the light or dark loading animation and is not recomputed after a theme change.
     */
    private val isLight = lazy {
        GZLColorUtil.isLightColor(
            miniAppId,
            GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_Color())
        )
    }

    @MainThread
    inner class MiniAppBackgroundManager {
        private var backgroundImage: Any? = null // Drawable, resource ID, or URL String
        private var backgroundColor: Int = Color.TRANSPARENT
        private var forceWebviewTransparent = false
        private var isDarkMode = false

        fun setBackgroundImage(backgroundImage: Drawable?) {
            // Drawables are compared with equals, so a different Drawable instance with the same
            // content still counts as a change and triggers a redraw.
            if (this.backgroundImage == backgroundImage) return
            this.backgroundImage = backgroundImage
            updateBackgroundColors()
        }

        fun setBackgroundImage(@DrawableRes resId: Int) {
            if (this.backgroundImage == resId) return
            this.backgroundImage = resId
            updateBackgroundColors()
        }

        fun setBackgroundImage(url: String?) {
            if (this.backgroundImage == url) return
            this.backgroundImage = url
            updateBackgroundColors()
        }

        /**
         * Returns early when there is no image, so clearing twice redraws only once.
         */
        fun clearBackgroundImage() {
            if (backgroundImage == null) return
            this.backgroundImage = null
            updateBackgroundColors()
        }

        fun setBackgroundColor(@ColorInt color: Int) {
            if (this.backgroundColor == color) return
            this.backgroundColor = color
            updateBackgroundColors()
        }

        /**
         * Index 0 is the normal image and index 1, if present, the selected image. With no
         * context, an empty array or an unloadable first id, nothing changes. With two images a
         * StateListDrawable is built, and because updateBackgroundColors sets isSelected from the
         * dark-mode flag, the second image shows in dark mode.
         */
        fun setBackgroundImages(@DrawableRes resIds: IntArray) {
            val context = context ?: return
            val normalDrawable = context.getDrawable(resIds.getOrNull(0) ?: return) ?: return
            val selectedDrawable = if (resIds.getOrNull(1) == null) null else context.getDrawable(resIds.getOrNull(1)!!)
            if (selectedDrawable != null) {
                val stateListDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                    // The empty state set matches every state, and StateListDrawable picks the
                    // first matching entry, so this default must be added after the selected
                    // entry.
                    addState(IntArray(0), normalDrawable)
                }
                setBackgroundImage(stateListDrawable)
            } else {
                setBackgroundImage(normalDrawable)
            }
        }

        /**
         * The dark-mode value only reaches the view through isSelected on the background
         * ImageView, which picks the selected drawable of a state list.
         */
        fun setDarkMode(darkMode: Boolean) {
            if (this.isDarkMode == darkMode) return
            this.isDarkMode = darkMode
            updateBackgroundColors()
        }

        /**
         * Unlike the other setters, this one skips the equality check and always redraws. The
         * forced-transparent flag follows the view model's diff-layer switch on each call.
         */
        fun setPageConfig(pageConfig: MiniAppPageConfig) {
            forceWebviewTransparent = pageViewModel.isEnableDiffLayer() == true
            var backgroundColor: Int
            try {
                // A colour string that Color.parseColor rejects, including null, falls back to
                // transparent, e.g. "#zz" gives Color.TRANSPARENT.
                backgroundColor = Color.parseColor(pageConfig.getBackgroundColor(miniAppId))
            } catch (e: Exception) {
                backgroundColor = Color.TRANSPARENT
            }
            this.backgroundColor = backgroundColor
            updateBackgroundColors()
        }

        /**
         * Applies the stored state in two steps: first the WebView background colour (transparent
         * when diff layer is forced), then either the image layout or the plain-colour layout. It
         * reads the fragment's views each time, so calling it before onCreateView has bound them
         * only affects the views that are non-null.
         */
        private fun updateBackgroundColors() {
            // 设置WebView的背景颜色和透明度
            if (forceWebviewTransparent) {
                webViewPage?.webView?.setBackgroundColor(Color.TRANSPARENT)
                webViewPage?.webView?.background?.alpha = 0
            } else {
                webViewPage?.webView?.setBackgroundColor(backgroundColor)
                webViewPage?.webView?.background?.alpha = 0
            }

            // With an image, the container, toolbar and capsule go transparent so the image shows
            // behind them. Both bars get a top margin equal to the status-bar height so they sit
            // below it while the image extends under it.
            if (backgroundImage != null) {
                webViewContainer?.setBackgroundColor(Color.TRANSPARENT)
                gzlToolbar?.setRootViewBackground(Color.TRANSPARENT)
                var params = gzlToolbar?.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
                gzlToolbar?.layoutParams = params

                params = gzlCapsuleView?.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
                gzlCapsuleView?.layoutParams = params

                setStatusBarTextColor()
                StatusBarUtil.setStatusBarModeByMiniAppId(activity, miniAppId ?: "")
                gzlPageBackground?.let {
                    it.visibility = View.VISIBLE
                    // Selected state mirrors dark mode so a StateListDrawable from
                    // setBackgroundImages swaps to its dark image; a String is loaded as a URL
                    // through Glide and an Int as a resource id.
                    it.isSelected = isDarkMode
                    val image = backgroundImage
                    if (image is Drawable) {
                        it.setImageDrawable(image)
                    } else if (image is String) {
                        // 使用 Glide 设置背景图片 URL
                        GZLGlide.loadCenterCrop(it, image)
                    } else if (image is Int) {
                        it.setImageResource(image)
                    }
                }
            } else {
                // Without an image the background ImageView is hidden and the container shows the
                // stored colour instead.
                gzlPageBackground?.visibility = View.GONE
                webViewContainer?.setBackgroundColor(backgroundColor)
            }
        }
    }

    /**
     * Sums the red-dot counts registered for this page path and shows the capsule dot when the
     * total is above 0; a missing mini app or manager counts as 0 and hides it.
     */
    private fun showRedBot() {
        if (pageViewModel.pagePath.isNullOrEmpty()) return
        val redBotNum = miniApp?.boardRedBotManager?.getAllRedBotNum(pageViewModel.pagePath!!) ?: 0
        gzlCapsuleView?.changeRedBotVisibility(redBotNum > 0)
    }

    // 根据页面配置设置navigationbar
    abstract fun setNavigationBarStyle(updateTitle: Boolean?)

    // 设置状态栏文字颜色
    abstract fun setStatusBarStyle()

    abstract fun hideMiniAppLoading()
    abstract fun showMiniAppLoading()

    /**
     * Progress codes for a function page's downloads, summed in observeFunctionDownloadResult:
     * i18n 1 plus package 2 gives RESOURCE_SUCCESS 3, while 0 marks a failure.
     */
    companion object {
        private const val STATUS_RESOUCE_FAILED = 0
        private const val STATUS_I18N_SUCCES = 1
        private const val STATUS_PACKAGE_SUCCESS = 2
        private const val STATUS_RESOURCE_SUCCESS = 3
    }

    /**
     * Read from the "switchTab" argument in onCreate; false when absent.
     */
    var isSwitchTab = false
    var webViewPage: IWebViewPage? = null
    /**
     * Whether the mini-app package version supports WebView preloading. It is set only when
     * addWebview creates a new WebView, so for a cached WebView it stays null and
     * onPageDrawFinished skips the preload hint.
     */
    private var miniAppSupportPreload: Boolean? = null
    // 标记是否已添加webview
    var hasWebViewAdded = false

    var isFullScreen = false
    /**
     * Snapshot of PerformanceWindowManager.count taken in onCreate and passed with each
     * performance-data update.
     */
    var performanceCount = 0
    /**
     * Kept so onDestroy can unregister the listener from the mini app; it is replaced each time
     * addOnServiceLoadedListener runs.
     */
    private var serviceLoadListener: MiniApp.OnServiceLoadedListener? = null
    /**
     * Coroutine that downloads a missing subpackage and then loads the page; onDestroy cancels it
     * so the load does not run after the fragment is gone.
     */
    private var subPackageDownloadJob: Job? = null
    /**
     * Registered only for function pages, and removed from the mini app in onDestroy.
     */
    private var functionLogicJSLoadedListener: IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener? = null
    /**
     * True when pageType is "full", which is also the default outside GZLActivity.
     */
    val isFullScreenPage: Boolean
        get() = ("full" == pageType)

    /**
     * Colours last applied by setNavigationBarColor; setStatusBarTextColor prefers frontColor over
     * the page config's text colour.
     */
    private var frontColor: String? = null
    private var navBackgroundColor: String? = null
    var swipeLayout: SwipeToLoadLayout? = null

    /***  自定义胶囊  */
    open var gzlCapsuleView: GZLCapsuleView? = null
    /***  加号按钮  */
    var gzlMoreView: CustomLongClickView? = null
    /***  页面背景图  */
    var gzlPageBackground: GZLSimpleImageView? = null

    val pageId: String?
        get() = pageViewModel.pageId

    /**
     * Taken from the hosting GZLActivity; an empty value or any other activity type gives "full".
     */
    val pageType: String?
        get() {
            if (activity is GZLActivity) {
                val pageType = (activity as GZLActivity).pageType
                return if (TextUtils.isEmpty(pageType)) "full" else pageType
            }
            return "full"
        }

    /**
     * Non-null only for function-page routes, where it is the key parsed from the page path; other
     * pages get null.
     */
    private val functionKey: String?
        get() {
            val pagePath = pageViewModel.pagePath
            if (GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
                return GZLFunctionalUtils.getFunctionalKeyByPath(pagePath)
            }
            return null
        }

    /*************************** override methods ***********************************/
    override fun navigateTo(url: String?, type: String?, callback: IChannelCallback) {
        navigateInternal(url, type, AnimType.navigatorTo, callback)
    }

    /**
     * Runs on the UI thread through the activity, so with no activity attached the navigation is
     * not run. The window environment flag is true unless the device is a pad or in split mode.
     */
    private fun navigateInternal(url: String?, type: String?, animType: AnimType, callback: IChannelCallback) {
        activity?.runOnUiThread {
            miniApp?.setWindowEnv(!GZLPadUtil.isPadOrSplit())
            NavigatorDelegate.navigateTo(miniAppId, extraId, url, type, callback, false, animType)
        }
    }

    /**
     * Called once the WebView has drawn the page. It marks the first render, may hint the WebView
     * pool to preload the next WebView (only when this page created its own WebView), records
     * timings, and finally sets the parent page status to PAGE_DRAW_FINISH.
     */
    override fun onPageDrawFinished(data: Long) {
        if (isEnabled(LogType.D)) logD("onPageDrawFinished path: ${miniApp?.path}")
        miniApp?.setFirstPageRendered()
        val pageId = pageViewModel.pageId
        val miniAppSupportPreload = miniAppSupportPreload
        // Both a page id and a known preload flag are needed; a cached WebView leaves the flag
        // null, so no hint is sent.
        if (!pageId.isNullOrEmpty() && miniAppSupportPreload != null) {
            WebViewPool.getInstance().notifyMayPreloadNextWebView(miniAppSupportPreload, pageId, 500)
        }
        GZLMiniAppTrackUtils.drawFinish(miniApp)
        // The launch end time is recorded only when this page's path contains the mini app's
        // launch path, e.g. pagePath "pages/home/index?x=1" contains path "pages/home/index".
        if (!TextUtils.isEmpty(miniApp?.path) && pageViewModel.pagePath?.contains(miniApp?.path!!) == true) {
            MiniAppPerformanceDataUtil.instance.setMiniAppLaunchEndTime(miniAppId, System.currentTimeMillis())
        }

        // The renderer-time key is miniAppId and pagePath joined with no separator, e.g. "app1" +
        // "pages/a" gives "app1pages/a".
        MiniAppPerformanceDataUtil.instance.setMiniAppRendererTimeFromJS(miniAppId + pageViewModel.pagePath, data)
        MiniAppPerformanceDataUtil.instance.updateMiniAppPerformanceData(requireContext(), miniAppId, pageViewModel.pagePath ?: "", performanceCount)

        // Shares the status with other views of the same activity through the activity-scoped
        // ParentViewModel.
        activityViewModels<ParentViewModel>().value.pageStatus.value = GZLPageStatus.PAGE_DRAW_FINISH
    }

    @CallSuper
    override fun hideCustomMiniAppPageLoading() {
        pageViewModel.onManualHideLoadingByMiniApp()
    }

    override fun hideHomeButton(callBack: VoidCallBack?) {
        // Posted to the main looper so the toolbar is touched only on the UI thread, whatever
        // thread the caller is on.
        mainHandler.post {
            gzlToolbar?.hideHomeButton(callBack)
        }
    }

    override fun showNavigationBarLoading(callback: VoidCallBack?) {
        mainHandler.post {
            gzlToolbar?.showNavigationBarLoading(callback)
        }
    }

    override fun hideNavigationBarLoading(callBack: VoidCallBack?) {
        mainHandler.post {
            gzlToolbar?.hideNavigationBarLoading(callBack)
        }
    }

    /**
     * Updates the board red-dot manager for this page path, then broadcasts a refresh.
     * observeRedBot on every page listening to that event then recomputes its capsule dot,
     * including this page.
     */
    override fun showRedBot(key: String, onlyCurrent: Boolean) {
        if (pageViewModel.pagePath.isNullOrEmpty()) return
        val boardRedBotManager = miniApp?.boardRedBotManager ?: return
        boardRedBotManager.showRedBot(key, pageViewModel.pagePath!!, onlyCurrent)
        // 通知刷新红点
        ThingLiveBus.of(EventDefineOfGZLMiniAppBoardEvent::class.java).boardRedBotRefresh().send(key)
    }

    /**
     * Mirror of showRedBot(key, onlyCurrent): hides the key for this page path and broadcasts the
     * same refresh event.
     */
    override fun hideRedBot(key: String, onlyCurrent: Boolean) {
        if (pageViewModel.pagePath.isNullOrEmpty()) return
        val boardRedBotManager = miniApp?.boardRedBotManager ?: return
        boardRedBotManager.hiddenRedBot(key, pageViewModel.pagePath!!, onlyCurrent)
        // 通知刷新红点
        ThingLiveBus.of(EventDefineOfGZLMiniAppBoardEvent::class.java).boardRedBotRefresh().send(key)
    }

    /**
     * Only updates the view model; the menuButtonLive observer in addObserve decides between
     * capsule and more button.
     */
    override fun showMenuButton() {
        pageViewModel.setMenuButtonVisibility(View.VISIBLE)
    }

    override fun hideMenuButton() {
        pageViewModel.setMenuButtonVisibility(View.GONE)
    }

    /**
     * The statusBarLive observer clears or adds FLAG_FULLSCREEN on the activity window.
     */
    override fun showStatusBar() {
        pageViewModel.setStatusBarVisibility(true)
    }

    override fun hideStatusBar() {
        pageViewModel.setStatusBarVisibility(false)
    }

    /**
     * Hook called by the miniApp setter after the view model has been updated; the default does
     * nothing.
     */
    open fun onMiniAppChanged(miniApp: MiniApp?) { }

    /**
     * Requires an attached activity; the board dialog is built and shown on the UI thread for this
     * page path.
     */
    override fun showBoard() {
        val activity = activity ?: return
        activity.runOnUiThread {
            GZLMoreDialog(activity, miniApp, pageViewModel.pagePath).show()
        }
    }

    override fun reLaunch(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.reLaunch(miniAppId, extraId, url, callback)
        }
    }

    /**
     * Null scripts are ignored; others run in the mini app's JS context under the name
     * "debugKits.js" with no callback.
     */
    override fun evaluateScript(script: String?) {
        if (script != null) {
            miniApp?.executeVoidScript(script, "debugKits.js", null)
        }
    }

    /**
     * Returns the fragment arguments as they are, without the view-model state that fragmentBundle
     * adds.
     */
    override fun getCurrentBundle(): Bundle? {
        return arguments
    }

    override fun getCurrentPageId(): String? {
        return pageViewModel.pageId
    }

    /**
     * Order matters: the orientation is copied from the activity view model first, then the page
     * config is posted, then the theme observer is set up. On a theme change the observer notifies
     * the WebView, re-posts the page config and reapplies status bar and navigation bar styles.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPageViewModel()
        setPageConfig()
        ThingLiveBus.of(IThemeChangeEvent::class.java).onEvent().observe(this) { themeChange: ThemeChangeModel ->
            webViewPage?.onThemeChange(themeChange.isDark)
            setPageConfig()
            setStatusBarStyle()
            setNavigationBarStyle(false)
        }
        // Also set again in onResume, so returning to the page re-marks it.
        miniApp?.setFirstActivityCreated(true)
        performanceCount = PerformanceWindowManager.count.get()
        isSwitchTab = arguments?.getBoolean("switchTab") ?: false
    }

    /**
     * Binds every view by id from the layout given by provideLayoutId, which subclasses may
     * replace; ids missing from that layout leave the fields null, and the null-safe calls
     * elsewhere then skip them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(provideLayoutId(), container, false)
        gzlFragmentRoot = rootView.findViewById(R.id.gzl_fragment_root)
        gzlToolbar = rootView.findViewById(R.id.gzl_toolbar)
        webViewContainer = rootView.findViewById(R.id.webview_container)
        swipeLayout = rootView.findViewById(R.id.swipe_layout_container)
        progressLoading = rootView.findViewById(R.id.progress_webview_loading)
        gzlCapsuleView = rootView.findViewById(R.id.gzl_capsule_view)
        gzlMoreView = rootView.findViewById(R.id.gzl_more_view)
        previewTagView = rootView.findViewById(R.id.tv_experience_tag)
        exceptionView = rootView.findViewById(R.id.miniapp_layout_exception)
        skeletonLoadingView = rootView.findViewById(R.id.miniapp_layout_skeleton)
        sameLoadingView = rootView.findViewById(R.id.same_loading_view)
        imageMiniLogo = rootView.findViewById(R.id.image_mini_logo)
        gzlLoadingAnimView = rootView.findViewById(R.id.gzl_loading_anim_view)
        gzlPageBackground = rootView.findViewById(R.id.gzl_page_background)

        // Assigning miniApp here runs its setter, so pageViewModel.initMiniApp and
        // onMiniAppChanged fire during view creation.
        miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)

        progressLoading?.indeterminateDrawable = resources.getDrawable(
            if (isLight.value) R.drawable.anim_loading else R.drawable.anim_loading_dark
        )

        // Pages that are not full-screen shift the capsule and toolbar down via changeTopMargin.
        if (!isFullScreenPage) {
            gzlCapsuleView?.changeTopMargin()
            gzlToolbar?.changeTopMargin()
        }

        // Registers this fragment as the activity's scroll manager; onResume repeats it so the
        // visible fragment holds the role.
        setScrollManagerImp()
        return rootView
    }

    /**
     * Runs after the views exist: swipe layout, preview tag and left button are set up first, then
     * the observers. addObserve comes last, so its LiveData observers see the state already posted
     * by initLeftButton and setPageConfig.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefreshLayout()
        initPreviewIcon()
        initLeftButton()
        // For main-package apps the router change event is sent here; for subpackage apps it is
        // sent later in addOnServiceLoadedListener, once the service JS has run.
        if (activity is GZLBaseActivity) {
            if (miniApp?.miniAppInfo?.isSubPackage == false) {
                (activity as GZLBaseActivity).sendRouterChangeEvent()
            }
        }
        observeFunctionDownloadResult()
        observeRedBot()
        observeDiffLayer()
        addObserve()
    }

    /**
     * Only function pages wait for downloads. Two bus events, package download and i18n result,
     * are merged into one running sum; when the sum is exactly 3 the WebView is added, and a
     * failure from either shows the download-failed panel.
     */
    private fun observeFunctionDownloadResult() {
        if (!GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
            return
        }

        // Matches only events for this page's function key; a null or empty key matches nothing.
        fun isSameFunction(key: String?): Boolean {
            return !functionKey.isNullOrEmpty() && functionKey == key
        }

        // The value starts null, so the first success adds to 0, e.g. 0 + 1 = 1, then 1 + 2 = 3 =
        // STATUS_RESOURCE_SUCCESS.
        val pageLoadStatus = MediatorLiveData<Int>()
        pageLoadStatus.addSource(ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java).functionalDownload()) { result ->
            if (isSameFunction(result.data?.functionKey)) {
                if (isEnabled(LogType.I)) logI("$functionKey i18n status ${result.isSuccess}")
                if (result.isSuccess) {
                    // A failure resets the sum to 0, so a later success counts again from 0.
                    pageLoadStatus.value = (pageLoadStatus.value ?: 0) + STATUS_I18N_SUCCES
                } else {
                    pageLoadStatus.setValue(STATUS_RESOUCE_FAILED)
                }
            }
        }
        pageLoadStatus.addSource(ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java).functionI18nResult()) { result ->
            if (isSameFunction(result.data?.functionKey)) {
                if (isEnabled(LogType.I)) logI("$functionKey package status ${result.isSuccess}")
                if (result.isSuccess) {
                    pageLoadStatus.value = (pageLoadStatus.value ?: 0) + STATUS_PACKAGE_SUCCESS
                } else {
                    pageLoadStatus.setValue(STATUS_RESOUCE_FAILED)
                }
            }
        }
        // Bound to the view lifecycle, so events after onDestroyView are not delivered.
        pageLoadStatus.observe(viewLifecycleOwner) { status ->
            if (isEnabled(LogType.I)) logI("$functionKey package status $status")
            if (status == null) {
                return@observe
            }
            if (status == STATUS_RESOUCE_FAILED) {
                showExceptionUi(
                    true,
                    resources.getString(R.string.miniapp_function_download_fail_title),
                    resources.getString(R.string.miniapp_function_download_fail_message),
                    resources.getString(R.string.miniapp_function_download_cancel),
                    null
                )
                return@observe
            }
            // Only the exact sum 3 adds the WebView, and only when addWebview has not already run.
            if (STATUS_RESOURCE_SUCCESS == status) {
                if (!hasWebViewAdded) {
                    addWebview()
                }
            }
        }
    }

    /**
     * Bound to the fragment lifecycle, so the dot is recomputed for every refresh broadcast while
     * the fragment exists.
     */
    private fun observeRedBot() {
        ThingLiveBus.of(EventDefineOfGZLMiniAppBoardEvent::class.java).boardRedBotRefresh().observe(this) {
            showRedBot()
        }
    }

    /**
     * Events are filtered by page id, so only the page named in the event switches its diff-layer
     * mode; a null diffEnable is ignored.
     */
    private fun observeDiffLayer() {
        ThingLiveBus.of(PageDiffLayerEnableEvent::class.java)
            .onEvent()
            .observe(this) { model: PageDiffLayerEnableModel? ->
                if (model != null && this@GZLBaseFragment.pageId == model.pageId) {
                    val diffEnable = model.diffEnable
                    if (diffEnable != null) {
                        this@GZLBaseFragment.setEnabledForDiffLayer(diffEnable)
                    }
                }
            }
    }

    @SuppressLint("all")
    private fun initPreviewIcon() {
        // The first matching branch sets the tag text: a preview framework combined with any
        // preview, versionType 1 or versionType 2 app wins; otherwise versionType 2, preview,
        // preview framework and versionType 1 are tried in that order, and with none of them the
        // tag is hidden.
        val isPreview = GZLMiniAppUtil.isPreview(miniApp?.miniAppInfo)
        val isBizPreview = GZLFrameworkManager.getFrameworkVersionStatus(miniApp?.frameworkInfo) == GZLFrameworkManager.FrameworkVersionStatus.PREVIEW
        val isBizApp = miniApp?.miniAppInfo?.versionType == 1
        val isReviewApp = miniApp?.miniAppInfo?.versionType == 2

        if (isBizPreview && (isPreview || isBizApp || isReviewApp)) {
            previewTagView?.text = resources.getText(R.string.mini_app_experience_app_jssdk)
            previewTagView?.visibility = View.VISIBLE
        } else if (isReviewApp) {
            previewTagView?.text = resources.getText(R.string.mini_app_review)
            previewTagView?.visibility = View.VISIBLE
        }
        else if (isPreview) {
            previewTagView?.text = resources.getText(R.string.mini_app_experience)
            previewTagView?.visibility = View.VISIBLE
        } else if (isBizPreview) {
            previewTagView?.text = resources.getText(R.string.mini_app_experience_jssdk)
            previewTagView?.visibility = View.VISIBLE
        } else if (isBizApp) {
            previewTagView?.text = resources.getText(R.string.mini_app_develop)
            previewTagView?.visibility = View.VISIBLE
        } else {
            previewTagView?.visibility = View.GONE
        }
    }

    /**
     * native下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        // Pull-to-refresh starts disabled; the pageConfig observer in addObserve and the WebView
        // touch listener in addWebview turn it on when the page enables it. Load-more is always
        // off. A refresh gesture forwards the page id to the mini app, and completion is held for
        // a delay of 1000.
        swipeLayout?.isRefreshEnabled = false
        swipeLayout?.setRefreshCompleteDelayDuration(1000)
        swipeLayout?.isRefreshing = false
        swipeLayout?.setOnRefreshListener {
            miniApp?.onPullDownRefresh(pageViewModel.pageId)
        }
        swipeLayout?.isLoadMoreEnabled = false
        swipeLayout?.isLoadingMore = false
    }

    /**
     * Chooses the toolbar's left button, first match wins: a page restored from the cache keeps
     * its state and returns at once; opening with the "right" animation gives BACK; tab activities
     * get no button; a page that is neither first in the stack nor the first cached page gives
     * BACK; the entry page gets none; anything else gets HOME.
     */
    open fun initLeftButton() {
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        if (cachedMiniApp != null && cachedMiniApp.getPageBundle(pageViewModel.pageId ?: "") != null) {
            return
        }
        // Posted first so the type is reset even when a later branch also posts.
        pageViewModel.postLeftMenuType(LeftToolbarMenuType.NULL)
        if (TextUtils.equals(miniApp?.openMiniAppByNTMAni, "right")) {
            pageViewModel.postLeftMenuType(LeftToolbarMenuType.BACK)
            return
        }
        if (activity is GZLTabActivity) {
            pageViewModel.postLeftMenuType(LeftToolbarMenuType.NULL)
            return
        }
        val stackUtil = MiniAppStackUtil.instance(miniAppId, extraId)
        val currentCachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        val pageId = pageId
        // BACK needs both: the activity is not the first page in the stack, and the cached app
        // does not mark this page id as its first page (or there is no cache or id).
        if (!stackUtil.isFirstPage(activity)
            && (currentCachedMiniApp == null || pageId == null || !currentCachedMiniApp.isFirstPage(pageId))
        ) {
            pageViewModel.postLeftMenuType(LeftToolbarMenuType.BACK)
            return
        }
        // The entry path is compared with the real page path, so query parameters in the page path
        // do not hide a match.
        val entryPagePath = miniApp?.config?.entryPagePath
        if (entryPagePath != null && entryPagePath == GZLMiniAppUtil.getRealPagePath(pageViewModel.pagePath)) {
            pageViewModel.postLeftMenuType(LeftToolbarMenuType.NULL)
            return
        }
        pageViewModel.postLeftMenuType(LeftToolbarMenuType.HOME)
    }

    /**
     * miniAppType 0 binds the capsule into the toolbar, which requires gzlCapsuleView to be
     * non-null. Other types use the more button: a tap opens the drop-down for this page path, and
     * a long press shows the mini app's basic info with the WebView user agent.
     */
    open fun initNavigationBar() {
        gzlToolbar?.visibility = View.VISIBLE
        if (miniApp != null && miniApp?.miniAppType == 0) {
            gzlToolbar?.bindCapsuleView(gzlCapsuleView!!)
        } else {
            val moreDrawable = DrawableUtil.getMiniAppDrawable(activity, R.drawable.ic_gzl_more, miniAppId)
            if (moreDrawable != null) {
                gzlMoreView?.setImageDrawable(moreDrawable)
            }
            gzlMoreView?.setOnClickListener {
                miniApp?.let {
                    GZLDropDownMore(activity, it, pageViewModel.pagePath).show(gzlMoreView)
                }
            }
            // Returning true consumes the long press so no click follows it.
            gzlMoreView?.setOnLongClickListener {
                GZLMiniAppUtil.showMiniAppBasicInfoDialog(
                    activity,
                    miniApp,
                    webViewPage?.webView?.settings?.userAgentString
                )
                true
            }
        }
    }

    /**
     * Called when the WebView finishes loading the page. It returns early when detached or without
     * a mini app, then records tracking, memory and cache data, ends the view model's loading
     * state, and sets the parent page status to PAGE_RENDER_FINISH.
     */
    override fun onPageFinished() {
        if (isDetached) return
        val currentMiniApp = miniApp ?: return
        GZLMiniAppTrackUtils.miniAppDrawSuccess(currentMiniApp, pageViewModel.pagePath)
        MemoryUtil.pointMiniAppPageStart()
        miniApp?.setFirstPageLoaded()
        val pageConfig = pageViewModel.pageConfig.value
        // A tab activity with a custom navigation style is asked to lay out again for the
        // status-bar change.
        if (pageConfig != null && pageConfig.isNavigationStyleCustom && activity is GZLTabActivity) {
            (activity as GZLTabActivity).requestLayoutWhenStatusBarChange()
        }
        if (activity is GZLBaseActivity) {
            (activity as GZLBaseActivity).showBoothView()
        }
        // Function pages close their open function-tracking span using the function app's program
        // id.
        if (GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
            val functionKey = GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
            if (!functionKey.isNullOrEmpty()) {
                val miniProgramId = miniApp?.miniFunctionAppMap?.get(functionKey)?.miniFunctionInfo?.miniProgramId
                GZLFunctionTrackUtils.end(miniProgramId, pageViewModel.pagePath)
            }
        }
        MiniAppOpenedCacheDataUtil.instance.setMiniAppOpenedCacheData(miniApp)
        pageViewModel.onLoadEnd()
        activityViewModels<ParentViewModel>().value.pageStatus.value = GZLPageStatus.PAGE_RENDER_FINISH
    }

    /**
     * Re-registers as scroll manager and notifies the mini app that this page id is shown. The
     * status-bar colour is applied after a 100 delay on the main handler, and the red dot,
     * performance data and page tracker are refreshed.
     */
    override fun onResume() {
        super.onResume()
        miniApp?.setFirstActivityCreated(true)
        setScrollManagerImp()
        miniApp?.onPageOnShow(pageViewModel.pageId)

        // The diff-layer page, if one exists, also observes the activity lifecycle, not only the
        // fragment lifecycle set up in addPageLifecycleObserver.
        DiffLayerBasicEventHandler.instance.getDiffLayerPageManager(miniAppId, extraId)
            ?.getDiffLayerPage(pageViewModel.pageId)
            ?.let { diffLayerPage ->
                (activity as FragmentActivity).lifecycle.addObserver(diffLayerPage)
            }

        mainHandler.postDelayed({
            if (activity is GZLBaseActivity) {
                setStatusBarTextColor()
            }
        }, 100)
        showRedBot()
        MiniAppPerformanceDataUtil.instance.updateMiniAppPerformanceData(
            requireContext(),
            miniAppId,
            pageViewModel.pagePath ?: "",
            performanceCount
        )
        // Page tracking needs a page id; without one the show event is not sent.
        pageViewModel.pageId?.let {
            miniApp?.tracker?.onPageShow(it, pageViewModel.pagePath ?: "")
        }
    }

    /**
     * Tears down in order: mini-app listeners, WebView listeners, the WebView wrapper in the swipe
     * layout, pending handler tasks, the download job, and finally the cached launch and prepare
     * times, which are reset to 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroy() {
        val functionLogicJSLoadedListener = functionLogicJSLoadedListener
        if (functionLogicJSLoadedListener != null) {
            miniApp?.removeFunctionLogicJSLoadedListener(functionLogicJSLoadedListener)
            this.functionLogicJSLoadedListener = null
        }
        val serviceLoadListener = serviceLoadListener
        if (serviceLoadListener != null) {
            miniApp?.removeOnServiceLoadedListener(serviceLoadListener)
            this.serviceLoadListener = null
        }
        // Clearing the touch, load and load-more listeners drops the WebView's references back to
        // this fragment.
        webViewPage?.webView?.setOnTouchListener(null)
        webViewPage?.setOnPageLoadListener(null)
        webViewPage?.setOnLoadMoreListener(10, null)

        // Only when addWebview ran: the swipe target is cleared and the WebView's parent wrapper
        // is removed from the swipe layout, leaving the WebView inside that wrapper.
        if (hasWebViewAdded) {
            swipeLayout?.setTargetView(null)
            val parent = webViewPage?.webView?.parent
            swipeLayout?.removeView(parent as? ViewGroup)
            hasWebViewAdded = false
        }

        // Removes every pending task on the main handler, including posted toolbar updates and the
        // delayed status-bar colour.
        mainHandler.removeCallbacksAndMessages(null)
        subPackageDownloadJob?.cancel()
        subPackageDownloadJob = null
        MiniAppPerformanceDataUtil.instance.setMiniAppLaunchTimeCache(miniAppId, 0)
        MiniAppPerformanceDataUtil.instance.setMiniAppPrepareTimeCache(miniAppId, 0)
        super.onDestroy()
    }

    /**
     * The toolbar is told after the fragment has detached.
     */
    override fun onDetach() {
        super.onDetach()
        gzlToolbar?.onPageDetach()
    }

    /**
     * Sends the hide event only when the page has an id, matching the show event in onResume.
     */
    override fun onPause() {
        super.onPause()
        pageViewModel.pageId?.let {
            miniApp?.tracker?.onPageHide(it)
        }
    }

    /**
     * Only the mini app's current activity reports a memory alarm. A reading of -1.0 skips the
     * report; otherwise memory is read a second time for the tracking call.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        if (activity != null && activity == miniApp?.currentActivity) {
            val memory = MemoryUtil.getAppMemory()
            if (memory == -1.0) return
            GZLMiniAppTrackUtils.memoryAlarm(miniAppId, MemoryUtil.getAppMemory(), pageViewModel.pagePath)
        }
    }

    /*************************** module method ***********************************/

    private fun setScrollManagerImp() {
        // Non-GZLBaseActivity hosts are left untouched.
        val activity = activity
        if (activity is GZLBaseActivity) {
            activity.scrollManagerImp = this
        }
    }

    /**
     * Copies the orientation from the activity-scoped view model, so every page in the activity
     * starts with the same value.
     */
    fun initPageViewModel() {
        pageViewModel.pageOrientation = activityViewModels<ParentViewModel>().value.pageOrientation
    }

    /**
     * Ids come from the fragment fields, falling back to the "pageId", "miniAppId" and "extraId"
     * arguments. The diff-layer page manager and page are looked up and created when missing, and
     * the page then observes this fragment's lifecycle.
     */
    private fun addPageLifecycleObserver() {
        var pageId: String? = pageViewModel.pageId
        if (pageId.isNullOrEmpty()) {
            pageId = arguments?.getString("pageId")
        }
        var miniAppId: String? = miniAppId
        if (TextUtils.isEmpty(miniAppId)) {
            miniAppId = arguments?.getString("miniAppId")
        }
        var extraId = extraId
        if (TextUtils.isEmpty(extraId)) {
            extraId = arguments?.getString("extraId")
        }
        // A manager is created only when the mini app is known; otherwise the page cannot be found
        // and only a debug log is written.
        val basicEventHandler = DiffLayerBasicEventHandler.instance
        val diffLayerPageManager = basicEventHandler.getDiffLayerPageManager(miniAppId, extraId)
            ?: miniApp?.let { basicEventHandler.createDiffLayerPageManager(it) }

        val diffLayerPage = diffLayerPageManager?.getDiffLayerPage(pageId)
            ?: diffLayerPageManager?.createDiffLayerPage(pageId!!)
        if (diffLayerPage != null) {
            lifecycle.addObserver(diffLayerPage)
        } else if (isEnabled(LogType.D)) {
            logD("Attempt to actively create the DiffLayerPage($pageId) and failed")
        }
    }

    /**
     * Function pages add the WebView only once the function app exists locally; until then it
     * waits, and observeFunctionDownloadResult adds it after the downloads. A route whose function
     * app is unknown shows the download-failed panel. Other routes, and function routes with an
     * empty key, add it at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun addMiniAppView() {
        if (isEnabled(LogType.I)) logI("Prepare MiniApp webview ...")
        if (GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
            val functionKey: String? = GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
            if (!functionKey.isNullOrEmpty()) {
                val miniFunctionApp = miniApp?.miniFunctionAppMap?.get(functionKey)
                if (miniFunctionApp != null) {
                    if (miniFunctionApp.existStatus) {
                        addWebview()
                    } else {
                        if (isEnabled(LogType.I)) logI("Waiting for FunctionApp download")
                    }
                } else {
                    // The function app is missing from the mini app's map, so the download-failed
                    // panel is shown with no button action.
                    showExceptionUi(
                        true,
                        resources.getString(R.string.miniapp_function_download_fail_title),
                        resources.getString(R.string.miniapp_function_download_fail_message),
                        resources.getString(R.string.miniapp_function_download_cancel),
                        null
                    )
                }
            } else {
                addWebview()
            }
        } else {
            addWebview()
        }
    }

    /**
     * Builds or reuses the page's WebView and puts it in the swipe layout. A cached WebView is
     * detached from its old parent and reused as is. A new one gets its page path checked, its
     * render view created, and its JS loaded, possibly after a subpackage download. Both paths
     * then apply the background, set the pull-to-refresh touch rules and observe the diff-layer
     * page.
     */
    private fun addWebview() {
        if (isEnabled(LogType.I)) logI("Adding MiniApp webview ...")
        GZLMiniAppTrackUtils.miniAppDrawStart(miniAppId)
        // Set before anything can fail, so the early returns below still leave it true.
        hasWebViewAdded = true

        // A second call while webViewPage is already set only logs an error.
        if (webViewPage == null) {
            var renderView: View? = null
            val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
            val pageId = pageViewModel.pageId
            if (pageId != null && cachedMiniApp != null) {
                renderView = cachedMiniApp.getWebViewParent(pageId)
            }

            // A cached parent view means this page was opened before; the loading view is hidden
            // and the cached WebView reused without loading it again.
            if (renderView != null) {
                if (isEnabled(LogType.I)) logI("Find cached webview")
                hideMiniAppLoading()
                webViewPage = if (pageId != null && cachedMiniApp != null) cachedMiniApp.getWebView(pageId) else null
                if (webViewPage == null) {
                    if (isEnabled(LogType.I)) logI("Can't add webview: webViewPage in cached MiniApp is null")
                    return
                }
                // The cached WebView gets this fragment as its load listener, replacing the
                // previous owner.
                webViewPage?.setOnPageLoadListener(this)
                try {
                    // The wrapper is removed from its old parent before being added to the swipe
                    // layout, since a view can have only one parent; failure is only logged.
                    val parent = renderView.parent as ViewGroup
                    parent.removeView(renderView)
                } catch (e: Exception) {
                    if (isEnabled(LogType.E)) logE("Detaching webview parent failed: ${e.message}")
                }
            } else {
                if (isEnabled(LogType.I)) logI("Create new webview")

                var pagePath = pageViewModel.pagePath

                // Reports the page as not found, passing whether it was the launch path, then
                // falls back to the entry page path for the rest of the load.
                fun functionNotFound() {
                    miniApp?.onPageNotFound(
                        NavigatorDelegate.getPathFromUrl(pagePath),
                        NavigatorDelegate.getParamFromUrl(pagePath),
                        miniApp?.path == pagePath
                    )
                    pagePath = miniApp?.config?.entryPagePath
                }
                // Function routes must name a function key and a page listed in that function's
                // public pages or pages; otherwise the entry page is loaded instead.
                if (GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
                    val functionKey = functionKey
                    if (functionKey.isNullOrEmpty()) {
                        if (isEnabled(LogType.E)) logE("Path is not valid: empty functionKey")
                        functionNotFound()
                    } else {
                        // isValidFunctionalPage returns the page path to use, and an empty result
                        // counts as not valid.
                        pagePath = pagePath?.let {
                            GZLFunctionalUtils.isValidFunctionalPage(
                                it,
                                miniApp?.miniFunctionAppMap?.get(functionKey)?.functionConfig?.publicPages,
                                miniApp?.miniFunctionAppMap?.get(functionKey)?.functionConfig?.pages
                            )
                        }
                        if (pagePath.isNullOrEmpty()) {
                            if (isEnabled(LogType.E)) {
                                logE(
                                    "Path is not valid: ${
                                        miniApp?.miniFunctionAppMap?.get(functionKey)?.functionConfig?.publicPages?.keys?.joinToString()
                                    }"
                                )
                            }
                            functionNotFound()
                        }
                    }
                }
                // The wrapper uses the application context, so it does not hold this activity.
                val parentLayout = FrameLayout(requireContext().applicationContext)

                // The package info comes from the function app for function routes and from the
                // mini app otherwise; it drives both the preload flag and the package check below.
                val miniAppInfo = if (GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
                    miniApp?.getMiniFunctionApp(GZLFunctionalUtils.getFunctionalKeyByPath(pagePath))
                        ?.miniFunctionInfo
                } else {
                    miniApp?.miniAppInfo
                }
                // The version comparison becomes the preload flag, which is stored for
                // onPageDrawFinished and passed to createRenderView.
                GZLMiniAppUtil.compareMiniPackVersion(miniAppInfo, GZLMiniAppPackage.SUPPORT_PRELOAD_VERSION).let {
                    miniAppSupportPreload = it
                    if (isEnabled(LogType.I)) logI("Creating render view: pageId=${pageViewModel.pageId}, supportPreload=$it")
                    webViewPage = miniApp?.createRenderView(pageViewModel.pageId, it)
                }

                // Without a render view nothing is attached and the method returns.
                webViewPage ?: run {
                    if (isEnabled(LogType.E)) logE("Create render view failed")
                    return
                }

                GZLMiniAppTrackUtils.traceEvent(
                    "start_view_env",
                    miniApp,
                    mutableMapOf(
                        "isPreload" to webViewPage?.isViewPreLoaded,
                        "route" to pagePath
                    )
                )
                webViewPage?.setOnPageLoadListener(this)
                val webView = webViewPage?.webView
                webViewPage?.webView?.setBackgroundColor(Color.TRANSPARENT)
                if (webView != null) {
                    // A pooled WebView may still sit in an old wrapper: the wrapper is first taken
                    // out of its own parent, then the WebView is taken out of the wrapper before
                    // joining the new one.
                    val parent = webView.parent
                    if (parent != null) {
                        val grandParent = parent.parent
                        if (grandParent is ViewGroup) {
                            grandParent.removeView(parent as? ViewGroup)
                        }
                        if (parent is ViewGroup) {
                            parent.removeView(webView)
                        }
                    }
                    // -1 is MATCH_PARENT for both width and height.
                    parentLayout.addView(webView, FrameLayout.LayoutParams(-1, -1))
                }

                if (isEnabled(LogType.I)) logI("About to inject MiniApp js")
                // When the page's package files are missing, the subpackage URL for the path
                // decides what happens. Download state -1 or 0 starts a download here; state 2
                // loads at once; any other state subscribes and loads only when the state changes
                // to 2. A null URL or the full-package marker loads at once.
                if (!GZLMiniAppPackage.miniAppPackageIsExist(miniAppInfo, pagePath)) {
                    if (isEnabled(LogType.I)) logI("MiniApp js not complete, collecting subpackage download info")
                    val subPackageDownLoadUrl = GZLMiniAppPackage.getSubPackageDownLoadUrlByPagePath(miniAppInfo, pagePath)
                    if (subPackageDownLoadUrl != null && subPackageDownLoadUrl != "MINI_FULL_PACKAGE_DOWNLOAD_URL") {
                        val downloadState = GZLMiniAppPackageStateManager.getPackageState(subPackageDownLoadUrl)
                        if (isEnabled(LogType.I)) logI("Subpackage is download state: $downloadState")
                        if (downloadState == -1 || downloadState == 0) {
                            if (isEnabled(LogType.I)) logI("Initiate downloading subpackage ...")
                            // The launch runs on Dispatchers.Main, so loadRenderView and
                            // injectMiniAppJs run on the main thread after the download. The job
                            // is cancelled in onDestroy.
                            subPackageDownloadJob = GlobalScope.launch(Dispatchers.Main) {
                                val downloadResult = withContext(Dispatchers.IO) {
                                    GZLMiniAppPackage.downloadSubPackage(miniApp, miniAppInfo, pagePath)
                                }
                                // Only the result 90909090 continues to load the page; any other
                                // result leaves the page without a render.
                                if (downloadResult == 90909090) {
                                    loadRenderView(pagePath)
                                    injectMiniAppJs(pagePath)
                                }
                            }
                        } else if (downloadState != 2) {
                            if (isEnabled(LogType.I)) logI("Subscribe downloading subpackage ...")
                            // The listener captures pagePath and this fragment, and loads the page
                            // when the reported status is 2; other statuses only log.
                            GZLMiniAppPackageStateManager.addSubPackageDownloadListener(
                                subPackageDownLoadUrl,
                                object : IPackageStateListener {
                                    override fun packageStateChange(status: Int) {
                                        if (status == 2) {
                                            loadRenderView(pagePath)
                                            injectMiniAppJs(pagePath)
                                        } else {
                                            if (isEnabled(LogType.E)) logE("download package failed")
                                        }
                                    }
                                }
                            )
                        } else {
                            loadRenderView(pagePath)
                            injectMiniAppJs(pagePath)
                        }
                    } else {
                        // Reached when there is no subpackage URL or the URL is the full-package
                        // marker, so the page is loaded without waiting.
                        if (isEnabled(LogType.I)) logI("Subpackage is downloaded")
                        loadRenderView(pagePath)
                        injectMiniAppJs(pagePath)
                    }
                } else {
                    if (isEnabled(LogType.I)) logI("MiniApp js is ready")
                    loadRenderView(pagePath)
                    injectMiniAppJs(pagePath)
                }
                // The new wrapper becomes the view added to the swipe layout below.
                renderView = parentLayout
            }
            // The swipe layout also becomes the refresh target, so pull gestures act on this
            // wrapper.
            swipeLayout?.addView(renderView) // 会自动执行requestLayout
            swipeLayout?.setTargetView(renderView)

            // Applied here because the page config observer may have run before the WebView
            // existed.
            pageViewModel.pageConfig.value?.let {
                backgroundManager.setPageConfig(it)
            }

            // Pull-down refresh needs the WebView at the top. A touch starting at scroll 0 nudges
            // it to 3, and during a move refresh is enabled only at 0 or 3. For example, scrollY
            // 120 disables refresh and scrollY 3 enables it.
            webViewPage?.webView?.setOnTouchListener { view, event ->
                val pageConfig = pageViewModel.pageConfig.value
                if (pageConfig != null && pageConfig.isEnablePullDownRefresh) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // 页面在顶部时下移3像素, scrollY为3时仍视为顶部
                            if (webViewPage?.webView?.scrollY == 0) {
                                webViewPage?.webView?.scrollTo(0, 3)
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (swipeLayout != null) {
                                val isTop = webViewPage?.webView?.scrollY == 0 || webViewPage != null && webViewPage?.webView?.scrollY == 3
                                swipeLayout!!.isRefreshEnabled = isTop
                            }
                        }
                    }
                }
                // Returning false leaves the touch for the WebView to handle normally.
                false
            }
            // Runs for both cached and new WebViews, so the diff-layer page always observes this
            // fragment.
            addPageLifecycleObserver()
            // A page opened from the cache also shows the booth view here, since a cached WebView
            // may not report page finished again.
            if (activity is GZLBaseActivity && (activity as GZLBaseActivity).isOpenByCache) {
                (activity as GZLBaseActivity).showBoothView()
            }
        } else if (isEnabled(LogType.E)) {
            logE("Can't add webview: webViewPage is null")
        }
    }

    /**
     * All observers use the view lifecycle, so they stop at onDestroyView and are registered again
     * if the view is recreated.
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun addObserve() {
        pageViewModel.darkMode.observe(viewLifecycleOwner) { isDarkMode ->
            backgroundManager.setDarkMode(isDarkMode)
        }
        // Each new page config enables or disables pull-to-refresh, reapplies background, title
        // and colours, then handles the mixed style's left image and the hide flags.
        pageViewModel.pageConfig.observe(viewLifecycleOwner) { pageConfig ->
            swipeLayout?.isRefreshEnabled = pageConfig.isEnablePullDownRefresh

            backgroundManager.setPageConfig(pageConfig)
            gzlToolbar?.setNavigationBarTitle(pageConfig.getNavigationBarTitleText(miniApp), null)
            gzlToolbar?.setNavigationBarColorAnim(
                pageConfig.getNavigatorBarTextColor(miniApp?.miniAppId),
                pageConfig.getNavigationBarBackgroundColor(miniApp?.miniAppId),
                null,
                null,
                null
            )

            // The mixed style with no left image shows the app icon and program name, only when a
            // channel id is set, and then returns, so the hide flags below are skipped for this
            // case.
            if (GZLNavigationStyle.MIXED == pageConfig.navigationStyleValue) {
                if (pageConfig.navigationBarLeftImage.isNullOrEmpty()) {
                    // 设置icon
                    if (!miniApp?.channelId.isNullOrEmpty()) {
                        gzlToolbar?.setLeftImage(miniApp?.miniAppIcon)
                        gzlToolbar?.setNavigationBarTitle(miniApp?.miniAppInfo?.miniProgramName, null)
                    }
                    return@observe
                } else {
                    // The left image path is relative to the package's resource directory: the
                    // function package for function pages, otherwise the mini app's. It returns
                    // early when the needed package info is missing.
                    var resourcePath = ""
                    if (!functionKey.isNullOrEmpty()) {
                        val functionInfo = miniApp?.getMiniFunctionApp(functionKey!!)?.miniFunctionInfo ?: return@observe
                        resourcePath = GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                            ResourceDownloadType.FUNCTIONAL,
                            functionInfo,
                            functionInfo.functionalInfoVO.randomNumber
                        )
                    } else {
                        resourcePath = GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                            ResourceDownloadType.MINIAPP, miniApp?.miniAppInfo ?: return@observe, miniApp?.miniAppInfo?.checkInfoVO?.randomNumber
                        )
                    }

                    gzlToolbar?.let {
                        val resourceUri = Uri.fromFile(File(resourcePath, pageConfig.navigationBarLeftImage))
                        it.setLeftImage(resourceUri.toString())
                    }
                }
            }

            if (pageConfig.isHideHomeButton) {
                hideHomeButton(null)
            }
            if (pageConfig.isHideMenuButton) {
                hideMenuButton()
            }
        }

        // Full-screen pages show either the capsule (miniAppType 0) or the more button, moved
        // below the status bar, with the posted visibility. Other pages hide both and store GONE
        // as the menu status.
        pageViewModel.menuButtonLive.observe(viewLifecycleOwner) { visibility ->
            ThreadPoolManager.runOnMainThread {
                if (isFullScreenPage) {
                    if (miniApp != null && miniApp?.miniAppType == 0) {
                        gzlCapsuleView?.visibility = visibility
                        gzlMoreView?.visibility = View.GONE
                    } else {
                        gzlMoreView?.let {
                            gzlMoreView?.let { moreView ->
                                val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                                layoutParams?.topMargin = StatusBarUtil.getStatusBarHeight(context)
                                moreView.layoutParams = layoutParams
                            }
                        }
                        gzlMoreView?.visibility = visibility
                        gzlCapsuleView?.visibility = View.GONE
                    }
                } else {
                    gzlCapsuleView?.visibility = View.GONE
                    gzlMoreView?.visibility = View.GONE
                    pageViewModel.menuButtonStatus = View.GONE
                }
            }
        }
        // Only false enters full screen; true and null both clear FLAG_FULLSCREEN.
        pageViewModel.statusBarLive.observe(viewLifecycleOwner) { flag: Boolean? ->
            val activity = activity
            if (flag == false) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

        // HOME and BACK centre the title beside their button; NULL and any other value move the
        // title left and hide both buttons.
        pageViewModel.leftMenuType.observe(viewLifecycleOwner) { type: LeftToolbarMenuType? ->
            when (type) {
                LeftToolbarMenuType.HOME -> {
                    gzlToolbar?.showHomeButton()
                    gzlToolbar?.setTitleCenter()
                }
                LeftToolbarMenuType.BACK -> {
                    gzlToolbar?.showBackButton()
                    gzlToolbar?.setTitleCenter()
                }
                else -> {
                    gzlToolbar?.setTitleLeft()
                    gzlToolbar?.hideBackButton()
                    gzlToolbar?.hideHomeButton()
                }
            }
        }
    }

    /**
     * Skipped while the activity is finishing. The WebView scrolls to the top, the refresh spinner
     * starts, and the mini app gets the same refresh event that a user pull sends.
     */
    override fun startPullDownRefresh(miniAppId: String?) {
        val activity = activity
        if (activity != null && activity.isFinishing) return
        webViewPage?.webView?.scrollTo(0, 0)
        swipeLayout?.isRefreshing = true
        miniApp?.onPullDownRefresh(pageViewModel.pageId)
    }

    /**
     * Stopping only clears the spinner and does not notify the mini app.
     */
    override fun stopPullDownRefresh(miniAppId: String?) {
        val activity = activity
        if (activity != null && activity.isFinishing) return
        swipeLayout?.isRefreshing = false
    }

    /**
     * Called once the page's service JS has run. It marks the page loaded, sends the subpackage
     * route events, and registers a listener that starts the WebView URL load once the mini app's
     * service is loaded.
     */
    @MainThread
    private fun addOnServiceLoadedListener(pagePath: String?) {
        assert_(Thread.currentThread() == Looper.getMainLooper().thread) {
            "addOnServiceLoadedListener must be called on the main thread"
        }
        miniApp?.setPageLoadState(pageViewModel.pagePath, true)
        // Subpackage apps send their route event here instead of in onViewCreated: a tab activity
        // switches tab with this page id, and other base activities send a router change.
        if (miniApp?.miniAppInfo?.isSubPackage == true) {
            if (activity is GZLTabActivity) {
                miniApp?.onSwitchTab(pageId, pagePath)
            } else if (activity is GZLBaseActivity) {
                (activity as GZLBaseActivity).sendRouterChangeEvent()
            }
        }

        val currentMiniApp = miniApp
        if (currentMiniApp != null) {
            // Function pages add a second wait, for the function logic JS, before loading; other
            // pages load right away. The listener also records the prepare time on the launch
            // page.
            val listener = MiniApp.OnServiceLoadedListener {
                if (isEnabled(LogType.I)) logI("Finish loading MiniApp js")
                if (GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
                    if (isEnabled(LogType.I)) logI("Waiting for FunctionApp js loading complete")
                    val app = miniApp
                    if (app != null) {
                        // Stored in the field so onDestroy can remove it from the mini app.
                        val jsLoadedListener = IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener {
                            startWebviewLoadUrl()
                        }
                        functionLogicJSLoadedListener = jsLoadedListener
                        app.addFunctionLogicJSLoadedListener(jsLoadedListener)
                    }
                } else {
                    startWebviewLoadUrl()
                }
                if (!TextUtils.isEmpty(miniApp?.path) && pageViewModel.pagePath?.contains(miniApp?.path!!) == true) {
                    MiniAppPerformanceDataUtil.instance.setMiniAppPrepareTime(miniAppId, System.currentTimeMillis())
                }
            }
            // A later call replaces the field, so onDestroy removes only the last registered
            // listener.
            serviceLoadListener = listener
            currentMiniApp.addOnServiceLoadedListener(listener)
        }
    }

    /**
     * Last step of the load chain; the page's own load callbacks then lead to onPageFinished and
     * onPageDrawFinished.
     */
    private fun startWebviewLoadUrl() {
        if (isEnabled(LogType.I)) logI("Webview start loading url after all js is loaded")
        webViewPage?.loadUrlAfterServiceLoaded()
    }

    /**
     * Both ways end in addOnServiceLoadedListener on success; the pipeline is used when the mini
     * app has one, otherwise the legacy executeAppServiceJs call.
     */
    private fun injectMiniAppJs(pagePath: String?) {
        if (isEnabled(LogType.I)) logI("Start injecting miniapp js, path=$pagePath")

        // Check if we should use the new JsPipeline or fallback to legacy method
        val jsPipeline = miniApp?.jsPipeline
        if (jsPipeline != null) {
            if (isEnabled(LogType.I)) logI("Using jsPipeline to inject miniapp js")
            injectMiniAppJsViaPipeline(jsPipeline, pagePath)
        } else {
            if (isEnabled(LogType.I)) logI("Using legacy way to inject miniapp js")
            injectMiniAppLegacy(pagePath)
        }
    }

    /**
     * Needs framework info, app info and app config; if any is missing only an error is logged and
     * the service listener is never added.
     */
    private fun injectMiniAppJsViaPipeline(jsPipeline: JsPipeline, pagePath: String?) {
        val frameworkInfo = miniApp?.frameworkInfo
        val miniAppInfo = miniApp?.miniAppInfo
        val miniAppConfig = miniApp?.config

        if (frameworkInfo != null && miniAppInfo != null && miniAppConfig != null) {
            // Tasks run on a LooperTaskScheduler; an empty pagePath is passed when the path is
            // null.
            val taskContainer = TaskContainer(LooperTaskScheduler()).apply {
                setup {
                    // Register the pipeline tasks that load the app service js of this page
                    GZLBaseFragmentInjectMiniAppJsTaskContainer(pagePath ?: "", miniAppInfo, miniAppConfig, jsPipeline, frameworkInfo).invoke(this)
                }
            }

            // On completion the listener is added on the main thread, either directly or posted
            // when the callback arrives on another thread; errors and aborts are only logged.
            taskContainer.execute(object : TaskContainer.ExecutionCallback {
                override fun onComplete(tasks: List<Task<*>>) {
                    // addOnServiceLoadedListener must run on the main thread
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        addOnServiceLoadedListener(pagePath)
                    } else {
                        mainHandler.post {
                            addOnServiceLoadedListener(pagePath)
                        }
                    }
                }

                // A failure that carries a MiniAppErrorDescriptor is preferred; otherwise the
                // first non-null error is used. The message falls back from the descriptor, to a
                // Throwable's message, to "Tasks failed".
                override fun onError(tasks: List<Task<*>>, failedTasks: List<Task<*>>) {
                    // Prefer an error that carries a MiniApp error description
                    val failedErrorOrNull: Any? = failedTasks.firstNotNullOfOrNull { it.errorOrNull() as? MiniAppErrorDescriptor }
                        ?: failedTasks.firstNotNullOfOrNull { it.errorOrNull() }
                    val failedErrorDescriptition = failedErrorOrNull as? MiniAppErrorDescriptor

                    val errorCode = failedErrorDescriptition?.miniAppErrorDesc?.code?.toString()
                    val errorMessage = failedErrorDescriptition?.miniAppErrorDesc?.message
                        ?: (failedErrorOrNull as? Throwable)?.message
                        ?: "Tasks failed"

                    if (isEnabled(LogType.E)) logE("executeAppServiceJs failed: errorCode=$errorCode, errorMessage=$errorMessage")
                }

                override fun onAbort() {
                    if (isEnabled(LogType.E)) logE("executeAppServiceJs aborted")
                }
            })
        } else {
            if (isEnabled(LogType.E)) {
                logE("executeAppServiceJs failed: frameworkInfo=$frameworkInfo, miniAppInfo=$miniAppInfo, miniAppConfig=$miniAppConfig")
            }
        }
    }

    /**
     * A null result or a failed check only logs; the listener is added only on success.
     */
    private fun injectMiniAppLegacy(pagePath: String?) {
        GZLMiniAppPackage.executeAppServiceJs(miniApp, null, pagePath) { checkResult ->
            if (checkResult != null && checkResult.isSuccess) {
                addOnServiceLoadedListener(pagePath)
            } else {
                if (isEnabled(LogType.E)) logE("executeAppServiceJs fail: ${checkResult?.errorMessage}")
            }
        }
    }

    /**
     * Loads the page into the render view and marks loading started in the view model; it runs
     * before injectMiniAppJs on every load path.
     */
    private fun loadRenderView(pagePath: String?) {
        if (isEnabled(LogType.D)) logD("Start Loading render view")
        webViewPage?.loadRenderView(miniApp, pageViewModel.pageId, pagePath, isFullScreen)
        pageViewModel.onLoadStart()
    }

    /**
     * Runs on the main handler. A colour that fails to parse falls back to the page config: text
     * colour from the navigator text colour, background from the navigation bar background colour.
     */
    override fun setNavigationBarColor(frontColorIn: String?, backgroundColorIn: String?, animation: AnimPropObject?, callBack: VoidCallBack?) {
        // The parsed colours are kept in frontColor and navBackgroundColor for later status-bar
        // updates. A custom navigation style colours the capsule, with success or failure reported
        // from the try block; other styles animate the toolbar and pass its result through.
        mainHandler.post {
            frontColor = GZLColorUtil.parseColor(miniAppId, frontColorIn, null)
            navBackgroundColor = GZLColorUtil.parseColor(miniAppId, backgroundColorIn, null)
            if (frontColor == null) {
                frontColor = pageViewModel.pageConfig.value?.getNavigatorBarTextColor(miniApp?.miniAppId)
            }
            if (navBackgroundColor == null) {
                navBackgroundColor = pageViewModel.pageConfig.value?.getNavigationBarBackgroundColor(miniApp?.miniAppId)
            }
            pageViewModel.updateNavigatorStyleSilent(frontColor, navBackgroundColor)

            val pageConfig = pageViewModel.pageConfig.value
            // Status-bar text colour is set first, so it follows the new front colour before the
            // capsule changes.
            if (pageConfig != null && pageConfig.isNavigationStyleCustom) {
                try {
                    // 设置navigationbar颜色
                    setStatusBarTextColor()
                    gzlCapsuleView?.setNavigationBarColor(frontColor, navBackgroundColor, animation, null)
                    // 成功
                    callBack?.success()
                } catch (e: Exception) {
                    // 失败
                    callBack?.fail()
                }
            } else {
                // The wrapper forwards success and fail to a possibly null caller callback; height
                // changes are ignored.
                gzlToolbar?.setNavigationBarColorAnim(frontColor, navBackgroundColor, animation, object : VoidCallBack {
                    override fun success() {
                        if (callBack == null) return
                        callBack.success()
                    }

                    override fun fail() {
                        callBack?.fail()
                    }
                }) { heightChange ->
                    // 高度变化
                }
            }
        }
    }

    override fun setNavigationBarColorAnim(
        frontColor: String?, backgroundColor: String?,
        animation: AnimPropObject?, resultCallback: VoidCallBack?, callBack: ((isChange: Int?) -> Unit)?
    ) {
    }

    /**
     * A non-empty channel id replaces the requested title with the program name. The view model is
     * updated at once and the toolbar on the main looper.
     */
    override fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
        var titleToShow = title
        if (!miniApp?.channelId.isNullOrEmpty()) {
            titleToShow = miniApp?.miniAppInfo?.miniProgramName
        }
        pageViewModel.updateTitleSilent(titleToShow)
        isTitleSet = true
        mainHandler.post { gzlToolbar?.setNavigationBarTitle(titleToShow, callBack) }
    }

    override fun setBackgroundTextStyle(textStyle: String?) {
    }

    /**
     * Null is ignored; the parsed colour is posted to the view model.
     */
    override fun setBackgroundColor(backgroundColor: String?) {
        backgroundColor ?: return
        pageViewModel.postBackground(GZLColorUtil.parseColor(miniAppId, backgroundColor))
    }

    /**
     * No-op when the state is unchanged. Enabling makes the WebView transparent at once and
     * invalidates it after a 200 delay. Disabling restores the page config's background colour.
     * The new state is stored last, which setPageConfig reads for forceWebviewTransparent.
     */
    override fun setEnabledForDiffLayer(isEnabled: Boolean) {
        if (pageViewModel.isEnableDiffLayer() == isEnabled) return
        if (isEnabled) {
            println("thread == ${Thread.currentThread()}")
            webViewPage?.webView?.setBackgroundColor(Color.TRANSPARENT)
            webViewPage?.webView?.background?.alpha = 0
            ThreadPoolManager.runOnMainThreadDelayed({
                webViewPage?.webView?.invalidate()
            }, 200)
        } else {
            // The colour comes from the config page matching the real page path; an unknown page
            // leaves the background as is.
            miniApp?.config?.pages?.get(GZLMiniAppUtil.getRealPagePath(pageViewModel.pagePath))
                ?.run {
                    pageViewModel.postBackground(getBackgroundColor(miniAppId))
                }
        }
        pageViewModel.setEnableDiffLayer(isEnabled)
    }

    /**
     * Empty data is ignored. Colours that fail to parse are dropped. Otherwise an existing file is
     * loaded as a Drawable, and an address starting with "https" is stored as a URL for Glide;
     * anything else is ignored.
     */
    override fun setMiniAppPageBackground(data: String?, isColor: Boolean) {
        if (data.isNullOrEmpty()) return
        mainHandler.post {
            if (isColor) {
                var backgroundColor: Int
                try {
                    backgroundColor = Color.parseColor(data)
                    backgroundManager.setBackgroundColor(backgroundColor)
                } catch (e: Exception) {
                }
            } else {
                val sourceFile = File(data)
                if (sourceFile.exists()) {
                    backgroundManager.setBackgroundImage(Drawable.createFromPath(sourceFile.absolutePath))
                } else if (data.startsWith("https")) {
                    backgroundManager.setBackgroundImage(data)
                }
            }
        }
    }

    /**
     * Function pages take their config from the function app's pages map, posting every entry
     * whose key contains the function page key. A function route with an empty key, or any other
     * page, uses the mini app's own config. In both cases dark mode is on only when the app config
     * says "dark".
     */
    fun setPageConfig() {
        if (!pageViewModel.pagePath.isNullOrEmpty() && GZLFunctionalUtils.isFunctionPageRoute(pageViewModel.pagePath)) {
            val functionKey: String? = GZLFunctionalUtils.getFunctionalKeyByPath(pageViewModel.pagePath)
            if (!functionKey.isNullOrEmpty()) {
                val functionPageKey = GZLFunctionalUtils.getFunctionPageKey(pageViewModel.pagePath, functionKey)
                miniApp?.miniFunctionAppMap?.get(functionKey)?.functionConfig?.pages?.forEach { (key, value) ->
                    if (functionPageKey != null) {
                        if (key.contains(functionPageKey)) {
                            pageViewModel.postPageConfig(value, miniApp?.config?.darkmode == "dark")
                        }
                    } else {
                        // forEach is inline, so this return leaves setPageConfig, not just this
                        // entry.
                        return
                    }
                }
            } else {
                postMiniAppConfig()
            }
        } else {
            postMiniAppConfig()
        }
    }

    /**
     * Posts nothing when the mini app, its config or the page entry is missing.
     */
    private fun postMiniAppConfig() {
        val config = miniApp?.config
        config?.pages?.get(GZLMiniAppUtil.getRealPagePath(pageViewModel.pagePath))?.run {
            pageViewModel.postPageConfig(this, config.darkmode == "dark")
        }
    }

    /**
     * Sets the parent page status to PAGE_FAILURE and shows the exception panel. isError picks the
     * error icon over the empty icon, null texts show as empty, and an empty button text hides the
     * button.
     */
    fun showExceptionUi(
        isError: Boolean,
        title: String?,
        detail: String?,
        buttonText: String?,
        btnClickListener: View.OnClickListener?
    ) {
        activityViewModels<ParentViewModel>().value.pageStatus.value = GZLPageStatus.PAGE_FAILURE

        exceptionView?.visibility = View.VISIBLE
        val exceptionIcon = exceptionView?.findViewById<ImageView>(R.id.miniapp_exception_icon)
        if (isError) { // 出错了
            exceptionIcon?.setImageResource(R.drawable.gzl_exception)
        } else {
            exceptionIcon?.setImageResource(R.drawable.gzl_empty)
        }
        val titleView = exceptionView?.findViewById<TextView>(R.id.miniapp_exception_title)
        titleView?.text = title ?: ""
        val contentView = exceptionView?.findViewById<TextView>(R.id.miniapp_exception_content)
        contentView?.text = detail ?: ""
        val buttonView = exceptionView?.findViewById<TextView>(R.id.miniapp_exception_button)
        if (TextUtils.isEmpty(buttonText)) {
            buttonView?.visibility = View.GONE
        } else {
            buttonView?.visibility = View.VISIBLE
            buttonView?.text = buttonText
            buttonView?.setOnClickListener(btnClickListener)
        }
    }

    /**
     * Only hides the panel; the parent page status set by showExceptionUi is left unchanged.
     */
    fun hideExceptionUi() {
        exceptionView?.visibility = View.GONE
    }

    /**
     * Full-screen pages pass the inverse of whether the navigation text colour (frontColor first,
     * then page config) is light. Other pages pass whether the theme B1 colour is light. The nav
     * bar's light mode and padding are then applied to the fragment root.
     */
    fun setStatusBarTextColor() {
        val statusBarMode = if (isFullScreenPage)
            !GZLColorUtil.isLightColor(
                miniAppId,
                frontColor ?: pageViewModel.pageConfig?.value?.getNavigatorBarTextColor(miniApp?.miniAppId)
            )
        else {
            GZLColorUtil.isLightColor(
                miniAppId,
                GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_Color())
            )
        }
        StatusBarUtil.setStatusBarMode(activity, statusBarMode)
        StatusBarUtil.setNavBarLightModeAndPaddingByMiniAppId(activity, gzlFragmentRoot, miniApp?.miniAppId)
    }

    /**
     * Subclasses may supply another layout, which should keep the ids bound in onCreateView.
     */
    open fun provideLayoutId(): Int {
        return R.layout.miniapp_fragment_base
    }

    /**
     * Current size of the swipe layout; 0 by 0 before layout, null before onCreateView.
     */
    val webViewSize: Size?
        get() {
            if (swipeLayout != null) {
                return Size(swipeLayout!!.width, swipeLayout!!.height)
            }
            return null
        }

    /**
     * Writes the view model's saved state for this page type into the arguments bundle itself and
     * returns that same bundle; null when the fragment has no arguments.
     */
    override val fragmentBundle: Bundle?
        get() {
            val bundle = arguments
            bundle?.putAll(pageViewModel.saveToBundle(pageType))
            return bundle
        }

    override val fragmentPageId: String?
        get() = pageViewModel.pageId

    override val fragmentWebView: IWebViewPage?
        get() = webViewPage

    /**
     * The WebView's parent is cast to View, which for WebViews added here is the FrameLayout
     * wrapper.
     */
    override val fragmentWebViewParent: View?
        get() = webViewPage?.webView?.parent?.let { it as View }

    override fun setPageParamsCallback(callback: AutoPageParamsCallback) {
        this.pageParamCallback = callback
    }

    /**
     * Set by setPageParamsCallback; trackPage does nothing until it is set.
     */
    private var pageParamCallback: AutoPageParamsCallback? = null

    /**
     * Sends pageId as "<miniAppId>_<pagePath>", e.g. "app1" and "pages/a" give "app1_pages/a". A
     * null path gives "app1_", and an empty app id sends nothing.
     */
    fun trackPage(miniAppId: String?, pagePath: String?) {
        if (!miniAppId.isNullOrEmpty()) {
            pageParamCallback?.syncParams(mapOf("pageId" to "${miniAppId}_${pagePath.orEmpty()}"))
        }
    }

    /**
     * If the page's JS handles back events, the mini app is told and the call fails with
     * MINIAPP_CAN_NOT_NAVIGATE_BACK. Otherwise the first cached page fails with
     * MINIAPP_NAVIGATOR_BACK_FAIL, and any other page is passed to NavigatorDelegate.
     */
    override fun navigateBack(url: String?, delta: Int?, callback: IChannelCallback) {
        val isBackEventHandler = isBackEventHandler()
        if (isBackEventHandler != null && isBackEventHandler) {
            miniApp?.onBackEvent(pageId)
            val error = TUNIPluginError.MINIAPP_CAN_NOT_NAVIGATE_BACK
            callback.fail(PluginResult(error.code, error.msg))
            return
        }

        var isFirstPage = false
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniAppId, extraId)
        if (cachedMiniApp != null) {
            val pageId = pageId
            // A GZLActivity checks this page's id; a GZLTabActivity checks its first page id, so
            // any tab page counts as first when the tab host's first page is.
            if (activity is GZLActivity && pageId != null && cachedMiniApp.isFirstPage(pageId)) {
                isFirstPage = true
            } else if (activity is GZLTabActivity && (activity as GZLTabActivity).pageIds.size > 0
                && cachedMiniApp.isFirstPage((activity as GZLTabActivity).pageIds[0])
            ) {
                isFirstPage = true
            }
        }

        if (isFirstPage) {
            val error = TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL
            callback.fail(PluginResult(error.code, error.msg))
            return
        }
        // Each of the four results is passed unchanged to the caller's callback.
        NavigatorDelegate.navigateBack(miniAppId, extraId, delta, object : IChannelCallback {
            override fun success(result: PluginResult?) {
                callback.success(result)
            }

            override fun fail(result: PluginResult?) {
                callback.fail(result)
            }

            override fun progress(result: PluginResult) {
                callback.progress(result)
            }

            override fun complete(result: PluginResult?) {
                callback.complete(result)
            }
        })
    }

    /**
     * Only "slide-in-bottom" picks the bottom slide; any other value, including null, uses the
     * normal navigation animation.
     */
    override fun navigateTo(url: String?, type: String?, animType: String?, callback: IChannelCallback) {
        navigateInternal(
            url,
            type,
            if (animType == "slide-in-bottom") AnimType.slideInBottom else AnimType.navigatorTo,
            callback
        )
    }

    /**
     * Like navigateTo, nothing runs when no activity is attached.
     */
    override fun redirectTo(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.redirectTo(miniAppId, extraId, url, callback)
        }
    }

    override fun switchTab(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.switchTab(miniAppId, extraId, url, callback)
        }
    }

    /**
     * Null when there is no WebView, which navigateBack treats as not handled.
     */
    fun isBackEventHandler(): Boolean? {
        return webViewPage?.isBackEventHandler
    }

    /**
     * Replaces the custom board menus for this page path; resetSystemMenus does the same for the
     * system board manager.
     */
    override fun resetBordMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>) {
        val boardMenuManager = miniApp?.boardMenuManager
        boardMenuManager?.resetBoardMenu(boardMenuManager.customBoardManager, pageViewModel.pagePath, onlyCurrent, menus)
    }

    override fun resetSystemMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>) {
        val boardMenuManager = miniApp?.boardMenuManager
        boardMenuManager?.resetBoardMenu(boardMenuManager.systemBoardManager, pageViewModel.pagePath, onlyCurrent, menus)
    }

}
