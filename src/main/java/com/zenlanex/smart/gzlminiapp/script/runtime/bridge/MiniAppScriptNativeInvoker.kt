/*
 * Invokes native methods for scripts and returns the result as a JSON string. The RN path runs
 * invokeRN, then invokeRNRaw, which builds a JS argument array, then invokeRNRawWithJsArray, which
 * calls the bridge and blocks on a latch. The TTT path runs invokeTTT, which blocks on its own
 * latch while invokeTTTRaw calls the channel asynchronously. Each wait ends either with the first
 * result or with a timeout from resolveInvokeTimeoutMs. ScriptResultParser turns the JSON into a
 * ResultBean.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.bridge

import com.alibaba.fastjson.JSON
import com.calverex.smart.api.service.MicroServiceManager
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService
import com.zenlanex.smart.gzlminiapp.core.api.bridge.RNBridgeProtocol
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.runtime.ScriptResultParser
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.zenlanex.smart.gzlminiapp.script.runtime.resolveInvokeTimeoutMs
import com.zenlanex.smart.gzlminiapp.script.runtime.run.ScriptExecutionError
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * 小程序上的脚本原生调用桥：RN plugin 调用走容器的 RN bridge 服务（与小程序 JS bridge 相同的
 * [AbsRNBridgeService]），TTT kit 调用走小程序的 public API channel。
 * 结果都是 `{"errorCode", "errorMsg", "data"}` 形式的 JSON 字符串。
 */
class MiniAppScriptNativeInvoker : ScriptNativeInvoker {

    override fun invokeRN(context: ScriptRuntimeContext, options: InvokeRNMethodOptions): ResultBean<Map<String, Any?>> =
        ScriptResultParser.parse(
            invokeRNRaw(context, options.nativeName, options.methodName, options.arguments, options.timeoutMs)
        )

    override fun invokeRNRaw(
        context: ScriptRuntimeContext,
        nativeName: String,
        methodName: String,
        arguments: List<Any?>,
        timeoutMs: Long?,
        sharedJsHelper: JSHelper<V8, V8Object>?,
        sharedRuntime: V8?,
        sharedRuntimeExecutor: ExecutorService?
    ): String {
        // The RN bridge takes its arguments as a JS array, so a JS runtime is needed to build one.
        if (sharedJsHelper == null || sharedRuntime == null) {
            // Failures come back as error JSON rather than exceptions, so callers always get a
            // string.
            return errorJson(ERROR_NO_RUNTIME, "callRNApi: no JS runtime")
        }
        // A null from toJSArray means the list could not be converted.
        val jsArgs = sharedJsHelper.toJSArray(sharedRuntime, arguments.toTypedArray())
            ?: return errorJson(ERROR_NO_RUNTIME, "callRNApi: arguments can not be converted")
        return try {
            invokeRNRawWithJsArray(context, nativeName, methodName, jsArgs, null, sharedJsHelper, sharedRuntime, sharedRuntimeExecutor, timeoutMs)
        } finally {
            // The array is released once the call returns, whether it returned a sync result, an
            // async result, a timeout or an exception.
            sharedJsHelper.releaseObject(jsArgs)
        }
    }

    /**
     * Calls [methodName] of the RN plugin [plugin] with the JS array [jsArgsArray]. The class comes
     * from the context's override, else from [RNClassNameResolver]. A synchronous result is returned
     * at once; otherwise this waits for the plugin's callback up to the timeout.
     */
    @Suppress("UNUSED_PARAMETER")
    fun invokeRNRawWithJsArray(
        context: ScriptRuntimeContext,
        plugin: String,
        methodName: String,
        jsArgsArray: V8Object,
        invokeIndex: Int?,
        helper: JSHelper<V8, V8Object>,
        runtime: V8,
        runtimeExecutor: ExecutorService?,
        timeoutMs: Long? = null
    ): String {
        // The context's override wins; if the resolver also yields null, the call ends with a
        // not-found error.
        val className = context.rnModuleFqcnOverride ?: RNClassNameResolver.resolve(plugin, methodName)
            ?: return errorJson(ERROR_NOT_FOUND, "callRNApi: no RN module for $plugin.$methodName")
        val bridge = rnBridge(context, helper)
            ?: return errorJson(ERROR_NO_BRIDGE, "callRNApi: RN bridge is not available")
        // The latch turns the bridge's callback into a blocking wait on this thread.
        val latch = CountDownLatch(1)
        val asyncResult = AtomicReference<String>()
        val syncResult = bridge.callRNApi(plugin, methodName, className, object : IGZLResultCallback2<String> {
            override fun onSuccess(result: String?) {
                // compareAndSet keeps only the first callback's outcome, and it is stored before
                // countDown so it is visible after await.
                asyncResult.compareAndSet(null, successJson(result))
                latch.countDown()
            }

            override fun onFail(msg: String?) {
                asyncResult.compareAndSet(null, errorJson(ERROR_FAIL, msg ?: "fail"))
                latch.countDown()
            }
        }, jsArgsArray)
        // A non-null return is a synchronous result; it is returned at once, and any later
        // callback is not read.
        if (syncResult != null) return successJson(syncResult)
        // On timeout the callback may still fire later, but nothing reads asyncResult then.
        if (!latch.await(resolveInvokeTimeoutMs(timeoutMs), TimeUnit.MILLISECONDS)) {
            return errorJson(ERROR_TIMEOUT, ScriptExecutionError.SCRIPT_TIMEOUT.message)
        }
        return asyncResult.get()
    }

    @Throws(InterruptedException::class)
    override fun invokeTTT(context: ScriptRuntimeContext, options: InvokeTTTMethodOptions): ResultBean<Map<String, Any?>> {
        val latch = CountDownLatch(1)
        val result = AtomicReference<String>()
        invokeTTTRaw(
            context,
            options.kitName ?: DEFAULT_TTT_KIT,
            options.methodName,
            options.params,
            options.timeoutMs,
            success = { result.compareAndSet(null, it); latch.countDown() },
            fail = { result.compareAndSet(null, it); latch.countDown() }
        )
        // A timeout becomes a failure ResultBean directly, without JSON; an interrupt during await
        // propagates as InterruptedException.
        if (!latch.await(resolveInvokeTimeoutMs(options.timeoutMs), TimeUnit.MILLISECONDS)) {
            return ResultBean.failure(ERROR_TIMEOUT, ScriptExecutionError.SCRIPT_TIMEOUT.message)
        }
        return ScriptResultParser.parse(result.get())
    }

    override fun invokeTTTRaw(
        context: ScriptRuntimeContext,
        kitName: String,
        methodName: String,
        params: Map<String, Any?>?,
        timeoutMs: Long?,
        success: (String) -> Unit,
        fail: (String) -> Unit
    ) {
        // If the mini app, its context or the channel is missing, fail runs synchronously, so
        // invokeTTT's latch is already released before it waits.
        val channel = context.miniApp?.pluginUniContext?.publicApiChannel
        if (channel == null) {
            fail(errorJson(ERROR_NO_BRIDGE, "callNative: no mini app channel"))
            return
        }
        try {
            // Params go as a JSON string, or null. The channel's results pass through unchanged;
            // only a null result is replaced with default success or error JSON.
            channel.callAsync(
                kitName,
                methodName,
                params?.let { JSON.toJSONString(it) },
                { result -> success(result ?: successJson(null)) },
                { result -> fail(result ?: errorJson(ERROR_FAIL, "fail")) }
            )
        } catch (e: Exception) {
            // An exception thrown synchronously by callAsync is reported through fail like any
            // other failure.
            GZLLog.e(TAG, "invokeTTTRaw $kitName.$methodName failed: ${e.message}")
            fail(errorJson(ERROR_FAIL, e.message ?: "fail"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun rnBridge(context: ScriptRuntimeContext, helper: JSHelper<V8, V8Object>): RNBridgeProtocol<V8Object>? {
        // A null mini app or a missing service yields null, which the caller reports as no bridge.
        val miniApp = context.miniApp ?: return null
        val service = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsRNBridgeService<V8, V8Object>>(AbsRNBridgeService::class.java.name)
            ?: return null
        return service.getRNBridge(miniApp, helper)
    }

    private fun successJson(result: String?): String {
        // Text that parses as JSON is embedded as a value, and anything else stays a plain string:
        // "{\"a\":1}" gives {"errorCode":0,"data":{"a":1}}, while a null result gives
        // {"errorCode":0}, because fastjson omits null values by default.
        val data = result?.let { runCatching { JSON.parse(it) }.getOrDefault(it) }
        return JSON.toJSONString(mapOf("errorCode" to 0, "data" to data))
    }

    /**
     * Error JSON has no data key.
     */
    private fun errorJson(code: Int, msg: String): String =
        JSON.toJSONString(mapOf("errorCode" to code, "errorMsg" to msg))

    companion object {
        private const val TAG = "MiniAppScriptNativeInvoker"
        private const val DEFAULT_TTT_KIT = "BaseKit"
        private const val ERROR_FAIL = -1
        private const val ERROR_NO_RUNTIME = -7
        private const val ERROR_NOT_FOUND = -7
        private const val ERROR_NO_BRIDGE = -7
        private val ERROR_TIMEOUT = ScriptExecutionError.SCRIPT_TIMEOUT.code
    }
}
