/*
 * Stops navigation to a page that is a tab bar entry: when the URL's path matches a tab bar item,
 * the callback fails with the configured error code and message and the chain halts; otherwise
 * navigation proceeds unchanged.
 */
package com.zenlanex.smart.gzlminiapp.core.view.nativator

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate

class NavigatorUrlInTabInterceptor(val errorCode: Int, val errorMsg: String) :
    INavigatorInterceptor {
    override fun intercept(chain: INavigatorChain) {
        val navInfo = chain.info()
        // A true result means the failure was already reported, so proceed is skipped.
        if (!checkNavigatorToUrlInTabUrl(chain.miniApp, navInfo.url, navInfo.callback)) {
            chain.proceed(navInfo)
        }
    }

    private fun checkNavigatorToUrlInTabUrl(
        miniApp: MiniApp?,
        url: String?,
        callback: IChannelCallback?
    ): Boolean {
        // The path is taken from the URL before comparison, so "pages/home?id=1" can match the tab
        // item "pages/home"; a missing mini app, config, tab bar or list, or no match, returns
        // false.
        val checkError =
            miniApp?.config?.tabBar?.list?.find { it -> it.pagePath.equals(NavigatorDelegate.getPathFromUrl(url)) }
                ?: return false
        callback?.fail(PluginResult(errorCode, errorMsg))
        return true
    }
}
