package com.zenlanex.smart.gzlminiapp.core.interceptor

import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

/**
 * The checks every API call of a mini app (or widget) goes through, in order: the kits' white
 * list, network domains and apis, routes, and the file and device rules.
 */
class GZLMainInterceptor private constructor(private val interceptors: List<BaseInterceptor>, val isWidget: Boolean) {

    constructor(miniApp: MiniApp?, isWidget: Boolean) : this(
        listOf(GZLKitWhiteInterceptor(), NetworkSafeInterceptor(miniApp), RouterInterceptor(miniApp), FileSafeInterceptor()),
        isWidget
    )

    constructor(miniAppInfo: MiniAppInfo?, isWidget: Boolean) : this(
        listOf(GZLKitWhiteInterceptor(), NetworkSafeInterceptor(miniAppInfo), RouterInterceptor(miniAppInfo), FileSafeInterceptor()),
        isWidget
    )

    fun notifyUpdate(miniApp: MiniApp?) = interceptors.forEach { it.notifyUpdate(miniApp) }

    fun updateMiniAppInfo(info: MiniAppInfo?) = interceptors.forEach { it.updateMiniAppInfo(info) }

    /** NEXT when every check lets the call go on; otherwise the first check that stopped it answered. */
    fun interceptApi(info: InterceptorInfo, callback: IGZLResultCallback2<String>?): BaseInterceptor.DealAction {
        for (interceptor in interceptors) {
            val action = interceptor.onInterceptApi(info, callback)
            if (action != BaseInterceptor.DealAction.NEXT) return action
        }
        return BaseInterceptor.DealAction.NEXT
    }

    fun interceptApiAsync(info: InterceptorInfo, callback: IGZLResultCallback2<String>?, chainCallback: InterceptorCallback) {
        runFrom(0, info, callback, chainCallback)
    }

    private fun runFrom(index: Int, info: InterceptorInfo, callback: IGZLResultCallback2<String>?, chainCallback: InterceptorCallback) {
        if (index >= interceptors.size) {
            chainCallback.onNext()
            return
        }
        interceptors[index].onInterceptApiAsync(info, callback, object : InterceptorCallback {
            override fun onNext() = runFrom(index + 1, info, callback, chainCallback)

            override fun onConsumed() = chainCallback.onConsumed()
        })
    }

    /** The answer to hand back for the call: the API's result as each check leaves it. */
    fun interceptResult(info: InterceptorInfo): String? {
        interceptors.forEach { info.result = it.onInterceptResult(info) }
        return info.result
    }
}
