/*
 * Blocks router calls to TUNIRouterManager whose url does not name a route configured for the mini
 * app, failing them before the plugin runs. Names are parsed from the requested url and from each
 * configured entry and compared for equality. Any other method or module passes straight through.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.interceptor.RouterInterceptor
import com.zenlanex.smart.gzlminiapp.core.utils.getRouterList
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 * To check if the url that is used to do routing(call method of plugin named
 * TUNIRouterManager, invoke method named router, params contain a key named 'url')
 * is in a route list of the mini app. If not, route failed and call callback
 * with failure TUNIPluginError.MINIAPP_ROUTER_NAME_UNCONFIGURED.
 */
internal class RouteInterceptor : BaseMiniAppInterceptor(false), Loggable by Tag("RouteInterceptor") {

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        if (context.method == "router" && context.module == "TUNIRouterManager") {
            (context.params?.get("url") as? String)?.let { url ->
                if (!match(url, obtainRouteList(context))) {
                    if (isEnabled(LogType.E)) {
                        logE("Route url is blocked: $url")
                    }
                    return context.createFailureDeferred(TUNIPluginError.MINIAPP_ROUTER_NAME_UNCONFIGURED)
                }
            }
        }
        return chain.proceed(context)
    }

    private fun getRouteName(url: String?): String? = RouterInterceptor.parseRouterName(url)

    /**
     * Returns false for an empty route list, or for a url whose parsed name is null or empty, so
     * such calls are blocked. Otherwise an entry matches when its parsed name equals the url's, so
     * entries are compared by name, not by full url text.
     */
    private fun match(routerUrl: String, routerList: List<String>): Boolean {
        if (routerList.isNotEmpty()) {
            val routeName = getRouteName(routerUrl)
            if (!routeName.isNullOrEmpty()) {
                for (value in routerList) {
                    if (routeName == getRouteName(value)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun obtainRouteList(context: MiniAppInvokeContext?): List<String> {
        // A null result from either branch becomes an empty list, which makes match block every
        // router url.
        return (if (context != null) {
            context.miniApp.getRouterList()
        } else {
            context?.miniAppInfo?.authControlVO?.routerList
        }) ?: emptyList()
    }

}
