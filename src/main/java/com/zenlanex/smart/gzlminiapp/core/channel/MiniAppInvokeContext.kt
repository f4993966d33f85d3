/*
 * Carries one mini app API call through the interceptor chain, holding the module, method,
 * parameters and the calling mini app. Its helpers wrap either success data or a plugin error into
 * a result payload, so interceptors can answer a call themselves without going further down the
 * chain.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeContext
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 * TUNI API 调用上下文
 */
class MiniAppInvokeContext(
    override val innerContext: TUNIContext,
    override val module: String,
    override val method: String,
    private val originalParams: Any?,
    /** all unmodifiable  */
    val miniAppId: String,
    val miniAppInfo: MiniAppInfo,
    /** not null  */
    val miniApp: MiniApp,
    val async: Boolean,
    val userId: String?,
) : InvokeContext<Any>() {

    /**
     * When originalParams is null, params stays null; otherwise the raw value is wrapped once as a
     * payload when the context is built.
     */
    override val params: InvokeParams<Any>? = originalParams?.let {
        InvokeParams(DefaultPayload(it))
    }

    /**
     * 附加属性
     */
    override val attributes: MutableMap<String, Any> = mutableMapOf()

    /**
     * The success flag is true, so callers can tell success from failure without looking inside
     * the wrapped payload.
     */
    fun createSuccessResult(data: Any?): InvokeResult<Any> {
        val pluginResult = TUNIResultUtil.syncSuccess(data)
        return InvokeResult(
            DefaultPayload(pluginResult),
            true
        )
    }

    /**
     * The error becomes a plugin error payload, and the result's flag is false.
     */
    fun createFailureResult(error: TUNIPluginError): InvokeResult<Any> {
        val pluginResult = TUNIResultUtil.syncError(error)
        return InvokeResult(
            DefaultPayload(pluginResult),
            false
        )
    }

    /**
     * Deferred.value holds a result that is already built, so an interceptor can return at once
     * without waiting on anything.
     */
    fun createSuccessDeferred(data: Any?): Deferred<InvokeResult<Any>> {
        return Deferred.value(createSuccessResult(data))
    }

    fun createFailureDeferred(error: TUNIPluginError): Deferred<InvokeResult<Any>> {
        return Deferred.value(createFailureResult(error))
    }
}
