/*
 * Routes a mini-app's page navigation requests (back, navigate, redirect, relaunch, switch tab and
 * first open) to its page stack. navigateTo, redirectTo and reLaunch wrap the request in a
 * NavigatorInfo, build an ordered list of interceptors and hand it to RealNavigatorChain, putting
 * UrlInterceptor first when the release rule asks for URL decoding. navigateBack and switchTab run
 * inline checks and call NavigatorSpecImp directly. openMiniAppActivity either reattaches a cached
 * mini-app or, once the loading animation settles, picks an animation and calls switchTab or
 * navigateTo depending on whether the URL is a tab page. The inline checks report failure to the
 * IChannelCallback as a PluginResult built from a TUNIPluginError, and success as code 0.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.view.nativator.INavigatorInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.LoadFunctionAppInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.MiniAppCheckInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.NavigatorInfo
import com.zenlanex.smart.gzlminiapp.core.view.nativator.NavigatorToInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.NavigatorUrlInTabInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.PageNotFoundInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.PageSizeTenInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.RealNavigatorChain
import com.zenlanex.smart.gzlminiapp.core.view.nativator.RedirectToInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.TabRelaunchInterceptor
import com.zenlanex.smart.gzlminiapp.core.view.nativator.UrlInterceptor
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import java.net.URLDecoder
import kotlin.jvm.JvmStatic

internal object NavigatorDelegate : Loggable by Tag("NavigatorDelegate") {
    @JvmStatic
    fun navigateBack(miniAppId: String?, extraId: String?, delta: Int?, callback: IChannelCallback?) {
        // When the click check fails, nothing is done and the callback is never invoked.
        if (GZLMiniAppUtil.isClickValid()) {
            val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
            if (checkMiniAppNull(miniApp, callback)) return

            val activity = miniApp!!.currentActivity
            // A null delta means one page; NavigatorSpecImp returns how many pages it really
            // popped, and zero or less is treated as failure.
            val realDelta = NavigatorSpecImp.navigateBack(activity, miniAppId, extraId, delta ?: 1)
            if (realDelta <= 0) {
                val error = TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL
                callback?.fail(PluginResult(error.code, error.msg))
                return
            }
            // The mini-app is told the popped count, which can be lower than the requested delta.
            miniApp.onNavigateBack(realDelta)
            callback?.success(PluginResult(0, null))
        }
    }

    @JvmStatic
    fun navigateTo(
        miniAppId: String?,
        extraId: String?,
        urlOrigin: String?,
        type: String?,
        callback: IChannelCallback?,
        isFirstIn: Boolean? = false,
        pageAnim: AnimType? = AnimType.navigatorTo
    ) {
        logI { "navigateTo miniAppId=$miniAppId, extraId=$extraId, urlOrigin=$urlOrigin, isFirstIn=$isFirstIn" }
        val navigatorInfo = NavigatorInfo(miniAppId, extraId, urlOrigin, callback)
        // Interceptors are handed to the chain in this list order: validity, page count,
        // function-app loading, page existence and the tab-URL rejection come before
        // NavigatorToInterceptor, which sits last.
        val list = mutableListOf<INavigatorInterceptor>(
            MiniAppCheckInterceptor(),
            PageSizeTenInterceptor(),
            LoadFunctionAppInterceptor(GZLMiniAppGrayRule.useNewLauncher(), isFirstIn ?: false),
            PageNotFoundInterceptor(),
            NavigatorUrlInTabInterceptor(
                TUNIPluginError.MINIAPP_NAVIGATOR_TO_CANNOT_OPEN_TAB_URL.code,
                TUNIPluginError.MINIAPP_NAVIGATOR_TO_CANNOT_OPEN_TAB_URL.msg
            ),
            NavigatorToInterceptor(isFirstIn, pageAnim, type),
        )
        // Inserting at index 0 puts URL decoding ahead of MiniAppCheckInterceptor, so every later
        // interceptor sees the decoded URL.
        if (GZLMiniAppReleaseRule.isDecodeUrl()) {
            list.add(0, UrlInterceptor())
        }
        val interceptorChain = RealNavigatorChain(list, navigatorInfo)
        interceptorChain.proceed(navigatorInfo)
    }

    /**
     * @return true if the miniapp was launched from the cache, false otherwise.
     */
    @JvmStatic
    fun openMiniAppActivity(miniAppId: String?, extraId: String?, urlOrigin: String?): Boolean {
        logI { ">>> Open miniapp Activity: miniAppId=$miniAppId, extraId=$extraId, urlOrigin=$urlOrigin" }
        // The flag is reset before any early return, so even a call with a null URL clears it.
        MiniAppCacheUtil.startCloseMiniApp = false
        urlOrigin ?: return false
        val url = dealUrl(urlOrigin)
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId) ?: return false
        // A cached instance is reused only if it is not attached; an attached one is logged and
        // the code falls through to a fresh launch.
        val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniApp)
        if (cachedMiniApp != null) {
            if (!cachedMiniApp.isAttached) {
                logI { ">>> Launch miniapp Activity from cache" }
                cachedMiniApp.recordLaunchParams()
                // With no current activity the cached app is not opened, yet it is still attached
                // and true is returned.
                miniApp.currentActivity?.let { cachedMiniApp.openCacheMiniApp(it) }
                MiniAppCacheUtil.cacheManager.attachFromCache(cachedMiniApp)
                return true
            } else {
                logW { "Can't openMiniAppActivity: ${cachedMiniApp.miniApp?.miniAppId} is already attached" }
            }
        }
        val hasPreLoadingShowed = miniApp.extraBundle.getBoolean("has_pre_loading_showed", false)
        GZLLoadingUtil.instance.whenLoadingPageAnimFinished { isFinished ->
            GZLLog.i("GZLLoading", "whenLoadingPageAnimFinished $isFinished")
            // openMiniApp is chosen only when all three conditions are false: the animation is not
            // finished, no pre-loading was shown and no loading activity is showing. Any one of
            // them being true gives reLaunch.
            val anim = if (!isFinished && !hasPreLoadingShowed && !GZLLoadingUtil.instance.hasShowLoadingActivity.get()) {
                GZLLog.i("launch step", "one-loading NavigatorDelegate.openMiniAppActivity anim == openMiniApp")
                AnimType.openMiniApp
            } else {
                GZLLog.i("launch step", "one-loading NavigatorDelegate.openMiniAppActivity anim == relaunch")
                AnimType.reLaunch
            }

            // url has already been decoded and stripped of its leading slash by dealUrl, so it can
            // be compared with tab page paths.
            val isTab = isTabUrl(url, miniApp)
            logI { ">>> Launch miniapp Activity isTab=$isTab" }
            if (isTab) {
                // Both branches pass a null callback and isFirstIn = true, so the rest of the
                // launch reports nothing back to a caller.
                switchTab(miniAppId, extraId, url, null, true, anim)
            } else {
                navigateTo(miniAppId, extraId, url, "full", null, true, anim)
            }
        }
        // False is returned even though a launch is still scheduled in the callback above; false
        // only means "not from cache".
        return false
    }

    @JvmStatic
    fun reLaunch(miniAppId: String?, extraId: String?, urlOrigin: String?, callback: IChannelCallback?) {
        val navigatorInfo = NavigatorInfo(miniAppId, extraId, urlOrigin, callback)
        // Unlike navigateTo, relaunch applies no page-count or function-app interceptor.
        val list = mutableListOf<INavigatorInterceptor>(
            MiniAppCheckInterceptor(),
            PageNotFoundInterceptor(),
            TabRelaunchInterceptor()
        )
        if (GZLMiniAppReleaseRule.isDecodeUrl()) {
            list.add(0, UrlInterceptor())
        }
        val interceptorChain = RealNavigatorChain(list, navigatorInfo)
        interceptorChain.proceed(navigatorInfo)
    }

    @JvmStatic
    fun redirectTo(miniAppId: String?, extraId: String?, urlOrigin: String?, callback: IChannelCallback?) {
        val navigatorInfo = NavigatorInfo(miniAppId, extraId, urlOrigin, callback)
        val list = mutableListOf<INavigatorInterceptor>(
            MiniAppCheckInterceptor(),
            LoadFunctionAppInterceptor(GZLMiniAppGrayRule.useNewLauncher()),
            PageNotFoundInterceptor(),
            NavigatorUrlInTabInterceptor(
                TUNIPluginError.MINIAPP_REDIRECT_TO_TO_CANNOT_OPEN_TAB_URL.code,
                TUNIPluginError.MINIAPP_REDIRECT_TO_TO_CANNOT_OPEN_TAB_URL.msg
            ),
            RedirectToInterceptor()
        )
        if (GZLMiniAppReleaseRule.isDecodeUrl()) {
            list.add(0, UrlInterceptor())
        }
        val interceptorChain = RealNavigatorChain(list, navigatorInfo)
        interceptorChain.proceed(navigatorInfo)
    }

    @JvmStatic
    fun switchTab(
        miniAppId: String?,
        extraId: String?,
        urlOrigin: String?,
        callback: IChannelCallback?,
        isFirstIn: Boolean? = false,
        pageAnim: AnimType? = AnimType.reLaunch
    ) {
        // The URL is decoded first so that every check below compares the same decoded, slash-free
        // path.
        val url = dealUrl(urlOrigin)
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)

        // The checks run in this order and each one stops the call after it reports to the
        // callback: missing mini-app, unknown page, no tab bar, then URL not among the tabs.
        if (checkMiniAppNull(miniApp, callback)) return
        if (checkPageNotFound(miniApp, url, callback, isFirstIn)) return
        if (checkNoTabConfig(miniApp, callback)) return
        if (checkUrlNotInTabConfig(miniApp, url, callback)) return

        val activity = miniApp!!.currentActivity
        // 先判断栈里是否有 tab
        var startPageId = findTabPageId(miniAppId, extraId, url)
        val otherPageIds = arrayListOf<String>()
        // When no tab activity is on the stack, a page id is created for each tab, and the target
        // tab reuses startPageId. For example, with tabs [a, b, c] and url "b", otherPageIds
        // becomes [new, startPageId, new]. A null id becomes "".
        if (startPageId == null) {
            startPageId = miniApp.productPageId("switchTab startPageId") ?: ""
            val startPagePath = getPathFromUrl(url)
            miniApp.config?.tabBar?.list?.apply {
                for (tabConfig in this) {
                    if (tabConfig.pagePath == startPagePath) {
                        otherPageIds.add(startPageId)
                        continue
                    }
                    val otherPageId = miniApp.productPageId("switchTab otherPageId") ?: ""
                    otherPageIds.add(otherPageId)
                }
            }
        }

        // When an existing tab activity was found, otherPageIds stays empty.
        NavigatorSpecImp.switchTab(activity, miniAppId, extraId, startPageId, otherPageIds, url, pageAnim, true)
        // 查找 url 对应的 tab 项
        val matchTabBarItem = miniApp.config?.tabBar?.list?.find { it.pagePath == getPathFromUrl(url) }
        // 获取对应索引
        val index = (miniApp.config?.tabBar?.list?.indexOf(matchTabBarItem) ?: 0)
        // 通知切换tab改变
        val targetIsCurrentActivity = activity is GZLTabActivity && activity.currentIndex == index
        // onSwitchTab fires only when this is not a first entry, the activity is not already on
        // that tab and the mini-app is not a sub-package.
        if (isFirstIn != true && !targetIsCurrentActivity && !miniApp.miniAppInfo.isSubPackage) {
            miniApp.onSwitchTab(startPageId, url)
        }

        // Success is reported even when onSwitchTab was skipped.
        callback?.success(PluginResult(0, null))
    }

    /**
     * Looks up the page id of the tab matching url inside a tab activity already on the stack, and
     * returns null when there is no mini-app, no URL or no such activity.
     */
    internal fun findTabPageId(miniAppId: String?, extraId: String?, url: String?): String? {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId) ?: return null
        var startPageId: String? = null
        val tabList = ArrayList<String>()
        miniApp.config?.tabBar?.list?.apply {
            for (tabConfig in this) {
                tabList.add(tabConfig.pagePath)
            }
        }

        // 栈中 tab 页面的查找 key
        val tabExportKey = "$miniAppId/home_tab/$tabList"
        if (url != null) {
            val pageBean = MiniAppStackUtil.instance(miniAppId, extraId).findPage(tabExportKey)
            val activity = pageBean?.activity
            if (activity != null && activity is GZLTabActivity) {
                // pagePaths and pageIds are read as parallel lists: the position of the path picks
                // the id.
                val index = activity.pagePaths.indexOf(getPathFromUrl(url))
                startPageId = activity.pageIds[index]
            }
        }
        return startPageId
    }

    /**
     * Only the first matching branch applies. "pages/a?x=1" gives "pages/a" and "/pages/a" gives
     * "pages/a", but "/pages/a?x=1" gives "pages/a?x=1" because the slash branch wins. The callers
     * here pass dealUrl output, which has no leading slash.
     */
    fun getPathFromUrl(url: String?): String? = run {
        when {
            null == url -> null
            url.startsWith("/") -> url.removeRange(0, 1) // 去掉开头的 /
            url.contains("?") -> url.split("?")[0]
            else -> url
        }
    }

    /**
     * "pages/a?x=1&y=2" gives "x=1&y=2"; with a second "?", only the text between the first and
     * second is returned.
     */
    fun getParamFromUrl(url: String?): String? = run {
        when {
            null == url -> null
            url.split("?").size >= 2 -> url.split("?")[1]
            else -> null
        }
    }

    /**
     * Returns true when the caller must stop, after reporting MINIAPP_ID_ERROR.
     */
    private fun checkMiniAppNull(miniApp: MiniApp?, callback: IChannelCallback?): Boolean {
        if (miniApp == null) {
            callback?.run {
                val error = TUNIPluginError.MINIAPP_ID_ERROR
                fail(PluginResult(error.code, error.msg))
            }
            return true
        }
        return false
    }

    private fun checkNoTabConfig(miniApp: MiniApp?, callback: IChannelCallback?): Boolean {
        // Fails when the tab list is null or empty.
        if (miniApp == null || miniApp.config.tabBar.list == null || miniApp.config.tabBar.list.size == 0) {
            callback?.run {
                val error = TUNIPluginError.MINIAPP_HAVE_NO_TAB_CONFIG
                fail(PluginResult(error.code, error.msg))
            }
            return true
        }
        return false
    }

    private fun checkUrlNotInTabConfig(miniApp: MiniApp?, url: String?, callback: IChannelCallback?): Boolean {
        // 切换的页面不在 tab 中
        val matchTabBarItem = miniApp?.config?.tabBar?.list?.find { it.pagePath == getPathFromUrl(url) }
        if (matchTabBarItem == null) {
            callback?.run {
                val error = TUNIPluginError.MINIAPP_TAB_CONFIG_NOT_FOUND_URL
                fail(PluginResult(error.code, error.msg))
            }
            return true
        }
        return false
    }

    private fun checkPageNotFound(
        miniApp: MiniApp?,
        url: String?,
        callback: IChannelCallback?,
        isFirstIn: Boolean? = false
    ): Boolean {
        // The path and query are split apart so that the query can be passed on to onPageNotFound.
        if (!isPageFound(miniApp, getPathFromUrl(url), getParamFromUrl(url), isFirstIn)) {
            callback?.run {
                val error = TUNIPluginError.MINIAPP_NAVIGATOR_PAGE_NOT_FOUND
                fail(PluginResult(error.code, error.msg))
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun isPageFound(miniApp: MiniApp?, path: String?, params: String?, isFirstIn: Boolean? = false): Boolean {
        if (path != null) {
            miniApp?.run {
                // The path is first mapped by getRealPagePath, and the result must be a key of
                // config.pages.
                if (miniApp.config.pages.containsKey(GZLMiniAppUtil.getRealPagePath(path))) {
                    return true
                }
                // Only on first entry is the miss logged and handed to onPageNotFound; otherwise
                // it just returns false.
                if (isFirstIn == true) {
                    GZLLog.w("NavigatorDelegate", "NavigatorDelegate.isPageFound false pages=${config.pages.keys.joinToString()}")
                    onPageNotFound(path, params, true)
                }
            }
        }
        return false
    }

    /**
     * True when any tab's pagePath equals the URL's path; findLast versus find makes no difference
     * to this test.
     */
    internal fun isTabUrl(url: String?, miniApp: MiniApp?) = miniApp?.config?.tabBar?.list?.findLast { it.pagePath == getPathFromUrl(url) } != null

    // 解码 url 并去掉开头的 /，解码失败时返回空串
    private fun dealUrl(url: String?): String? {
        var tmpUrl: String?
        try {
            // For example, "pages%2Fa%3Fx%3D1" decodes to "pages/a?x=1". Any exception during
            // decoding is logged and turns the URL into "".
            tmpUrl = URLDecoder.decode(url, "UTF-8")
        } catch (e: java.lang.Exception) {
            GZLLog.e(" NavigatorDelegate.dealUrl ", e.toString())
            tmpUrl = ""
        }
        // Only one leading slash is removed, so "/pages/a" becomes "pages/a".
        if (tmpUrl?.startsWith("/") == true) {
            tmpUrl = tmpUrl.removeRange(0, 1) // 去掉开头的 /
        }
        return tmpUrl
    }

}
