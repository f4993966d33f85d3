/*
 * Stops an API call when its "module.method" key has a cached whitelist entry that does not list
 * the calling mini app id, and answers with a no-permission failure. Every other call goes on down
 * the chain.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLKitWhiteInterceptor
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 * API 白名单拦截器
 */
class ApiWhitelistInterceptor : BaseMiniAppInterceptor(false), Loggable by Tag("ApiWhitelistInterceptor") {

    /**
     * The false passed to the base class is the async flag that ApiInterceptor receives.
     */
    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
    ): Deferred<InvokeResult<Any>> {
        // For example, module "device" and method "getInfo" give the key "device.getInfo".
        val api = context.module + "." + context.method
        // A missing cache or a missing entry for the key gives null, so such APIs are not
        // restricted.
        val whitelist = GZLKitWhiteInterceptor.getKitWhiteListMapByCache()?.get(api)
        if (whitelist != null && !whitelist.miniprogramIds.contains(context.miniAppId)) {
            // api有白名单，但是当前小程序不符合要求
            if (isEnabled(LogType.E)) {
                logE("MiniApp ${context.miniAppId} is not in whitelist of $api")
            }
            // chain.proceed is not called here, so later interceptors and the API itself never run
            // for this call.
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_API_NO_PERMISSION)
        }
        return chain.proceed(context)
    }
}
