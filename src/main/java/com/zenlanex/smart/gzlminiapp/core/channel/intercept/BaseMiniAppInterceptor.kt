/*
 * Base class that fixes the context type to MiniAppInvokeContext and the result type to Any for
 * mini app interceptors, passing their async flag to ApiInterceptor.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.calverex.android.universal.apimanager.intercept.ApiInterceptor
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult

/**
 * MiniApp API 拦截器基类
 */
abstract class BaseMiniAppInterceptor(async: Boolean) : ApiInterceptor<MiniAppInvokeContext, Any>(async) {
    /**
     * Each implementation either returns its own result or calls chain.proceed to pass the call
     * on.
     */
    abstract override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
    ): Deferred<InvokeResult<Any>>
}
