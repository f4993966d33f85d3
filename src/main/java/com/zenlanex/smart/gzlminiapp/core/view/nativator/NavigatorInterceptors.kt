package com.zenlanex.smart.gzlminiapp.core.view.nativator

import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorSpecImp
import java.net.URLDecoder

/** Decodes the url (it may come %-encoded) before the other steps read it. */
class UrlInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        info.url = info.url?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
        chain.proceed(info)
    }
}

/** Ends the navigation with an error when the mini app is not open. */
class MiniAppCheckInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        if (chain.miniApp == null) {
            info.callback?.fail(PluginResult(TUNIPluginError.MINIAPP_ID_ERROR.code, TUNIPluginError.MINIAPP_ID_ERROR.msg))
            return
        }
        chain.proceed(info)
    }
}

/** A mini app keeps at most ten pages; a navigation that would open an eleventh fails. */
class PageSizeTenInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        if (MiniAppStackUtil.instance(info.miniAppId, info.extraId).pageList.filterNotNull().size >= MAX_PAGES) {
            info.callback?.fail(PluginResult(-1, "page stack is full ($MAX_PAGES pages)"))
            return
        }
        chain.proceed(info)
    }

    companion object {
        const val MAX_PAGES = 10
    }
}

/**
 * Ends the navigation when the app has no page at the url's path (function pages are checked by
 * their own step); the app is told its page was not found.
 */
class PageNotFoundInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        val miniApp = chain.miniApp
        val path = NavigatorDelegate.getPathFromUrl(info.url)
        val pages = miniApp?.config?.pages
        if (miniApp != null && !path.isNullOrEmpty() && pages != null && !GZLFunctionalUtils.isFunctionPageRoute(path) &&
            !pages.containsKey(GZLMiniAppUtil.getRealPagePath(path))
        ) {
            miniApp.onPageNotFound(miniApp.productPageId("pageNotFound"), info.url, NavigatorDelegate.isTabUrl(info.url, miniApp))
            info.callback?.fail(
                PluginResult(TUNIPluginError.MINIAPP_NAVIGATOR_PAGE_NOT_FOUND.code, TUNIPluginError.MINIAPP_NAVIGATOR_PAGE_NOT_FOUND.msg)
            )
            return
        }
        chain.proceed(info)
    }
}

/** Replaces the current page with the url's page; ends the chain. */
class RedirectToInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        val miniApp = chain.miniApp
        val activity = miniApp?.currentActivity
        if (activity == null) {
            info.callback?.fail(PluginResult(TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL.code, "no page to redirect from"))
            return
        }
        NavigatorSpecImp.redirectTo(activity, info.miniAppId, info.extraId, miniApp.productPageId("redirectTo"), info.url)
        info.callback?.success(PluginResult(0, null))
    }
}

/** Closes every page and opens the url's page (a tab page in a tab container); ends the chain. */
class TabRelaunchInterceptor : INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        val miniApp = chain.miniApp
        val activity = miniApp?.currentActivity
        if (activity == null) {
            info.callback?.fail(PluginResult(TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL.code, "no page to relaunch from"))
            return
        }
        NavigatorSpecImp.reLaunch(activity, info.miniAppId, info.extraId, miniApp.productPageId("reLaunch"), info.url)
        info.callback?.success(PluginResult(0, null))
    }
}
