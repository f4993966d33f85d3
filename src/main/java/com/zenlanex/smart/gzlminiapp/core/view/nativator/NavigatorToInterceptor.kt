/*
 * Final navigation step: opens the target page through NavigatorSpecImp.navigateTo with the
 * configured first-entry flag, animation and type, then reports success to the caller.
 */
package com.zenlanex.smart.gzlminiapp.core.view.nativator

import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.view.AnimType
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorSpecImp

/**
 * Navigates to the target page and reports success to the caller.
 */
class NavigatorToInterceptor(
    val isFirstIn: Boolean? = false,
    val pageAnim: AnimType? = AnimType.navigatorTo,
    val type: String? = null
) : INavigatorInterceptor {

    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        val miniApp = chain.miniApp
        val currentActivity = miniApp?.currentActivity
        // Page id is produced from the mini app with the "navigateTo" label; it and the activity
        // are null when the chain has no mini app.
        val miniAppPageId = chain.miniApp?.productPageId("navigateTo")
        NavigatorSpecImp.navigateTo(
            currentActivity,
            info.miniAppId,
            info.extraId,
            miniAppPageId,
            info.url,
            type,
            isFirstIn,
            pageAnim
        )
        // Success (code 0) is sent right after navigateTo returns, and chain.proceed is never
        // called, so this interceptor ends the chain.
        info.callback?.success(PluginResult(0, null))
    }
}
