package com.zenlanex.smart.gzlminiapp.core.view.nativator

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * A navigation of a mini app (navigateTo, redirectTo, reLaunch...): its app, the url asked for
 * (interceptors may rewrite url) and the caller's callback.
 */
class NavigatorInfo(
    val miniAppId: String?,
    val extraId: String?,
    val urlOrigin: String?,
    val callback: IChannelCallback?
) {
    var url: String? = urlOrigin
}

/** One step of a navigation: checks or changes it, then proceeds, or ends it. */
interface INavigatorInterceptor {
    fun intercept(chain: INavigatorChain)
}

/** The navigation as an interceptor sees it. */
interface INavigatorChain {
    val miniApp: MiniApp?

    fun info(): NavigatorInfo

    /** Hands the navigation to the next interceptor. */
    fun proceed(info: NavigatorInfo)
}

/** Runs a navigation through its interceptors in order. */
class RealNavigatorChain(
    private val interceptors: List<INavigatorInterceptor>,
    private var navigatorInfo: NavigatorInfo,
    private val index: Int = 0
) : INavigatorChain {
    override val miniApp: MiniApp?
        get() = GZLMiniAppManager.getInstance().getMiniApp(navigatorInfo.miniAppId, navigatorInfo.extraId)

    override fun info(): NavigatorInfo = navigatorInfo

    override fun proceed(info: NavigatorInfo) {
        if (index >= interceptors.size) return
        interceptors[index].intercept(RealNavigatorChain(interceptors, info, index + 1))
    }
}
