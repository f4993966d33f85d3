/*
 * Routes mini-app native API calls to the plugin manager, either asynchronously through a callback
 * or synchronously with a returned result. Each call is optionally wrapped by the native API
 * tracker and given a numbered log tag. It then resolves its parameters, records the method for
 * experience collection and builds an invoke context. Finally it runs the fixed interceptor list
 * through an InvokeChain whose last step calls apiManager. Every outcome, including failures at
 * any step, is converted into an ApiResultSpec carrying start and end times from
 * SystemClock.elapsedRealtime. The class also fetches plugin constants and forwards plugin events
 * to the mini app, timing each forward.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.ApiWhitelistInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.FilePathInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.NetworkRequestInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.PermissionInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.RouteInterceptor
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.UniversalMethodType
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.NativeApiTracker
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.ApiCallback
import com.calverex.android.universal.apimanager.intercept.ApiInterceptor
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.android.universal.apimanager2.ApiErrorProvider
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.apimanager2.TUNIApiManagerV2
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.ThingPluginResult
import java.util.concurrent.atomic.AtomicInteger

open class MiniAppApiChannel2(
    miniApp: MiniApp,
    miniappContext: MiniAppContext
) : BaseMiniAppApiChannel(miniApp, miniappContext),
    Loggable by Tag("ApiChannel2")
{

    /**
     * RESULT_UNSET is only ever compared by identity (===), so a freshly created array can never
     * equal null or any real content the chain produces.
     */
    companion object {
        // Sentinel meaning the interceptor chain has not delivered a result yet
        private val RESULT_UNSET = byteArrayOf()
    }

    /**
     * Shared by the async and sync paths, so both kinds of call draw from one numbering sequence.
     * Because the counter starts at 0 and is incremented before use, the first call is numbered 1.
     * Atomic increments keep the numbers distinct if calls run concurrently.
     */
    private val apiCountGenerator = AtomicInteger(0x00)

    /**
     * Resolved on first access and may be null; both entry points read it once per call and check
     * isApiTrackEnabled each time, so tracking can be switched on or off between calls.
     */
    internal val apiTracker: NativeApiTracker? by lazy {
        miniApp.tracker.getNativeApiTracker()
    }

    /**
     * Each call creates a new iterator over this list, so every chain starts again at the first
     * entry and visits the interceptors in the order written here.
     */
    private val interceptors: List<ApiInterceptor<MiniAppInvokeContext, Any>> = listOf(
        ApiWhitelistInterceptor(),
        FilePathInterceptor(),
        NetworkRequestInterceptor(),
        PermissionInterceptor(),
        RouteInterceptor(),
    )

    override val apiManager: TUNIApiManagerV2 = TUNIApiManagerV2()

    /**
     * Both provider methods build the same default error with start time 0 and end time -1. Timing
     * fields in results produced here are therefore not real durations, unlike those built in the
     * internal methods.
     */
    override val invoker: ApiInvoker<ApiResultSpec> by lazy {
        ApiInvoker(object : ApiErrorProvider<ApiResultSpec> {
            override fun provideErrorResult(cause: Throwable): ApiResultSpec {
                return ApiResultSpec.fromObject(apiManager.createDefaultError(), false, 0, -1)
            }

            override fun provideTimeoutResult(): ApiResultSpec {
                return ApiResultSpec.fromObject(apiManager.createDefaultError(), false, 0, -1)
            }
        }, null)
    }

    /**
     * With tracking enabled, the callback is wrapped so the tracker sees onApiResult before the
     * caller's callback runs. If the caller passes a null callback, onApiCall is still recorded
     * but no result is ever reported to the tracker, because there is no wrapper to receive it.
     */
    override fun universalApi(
        module: String,
        method: String,
        params: ApiParamSpec?,
        callbackId: String,
        callback: IApiResultCallback<ApiResultSpec>?
    ) {
        invoker.invokeNonBlocking {
            val tracker = apiTracker
            if (tracker?.isApiTrackEnabled() == true) {
                tracker.onApiCall(module, method, params)
                universalApiInternal(module, method, params, callbackId, callback?.let { target ->
                    object : IApiResultCallback<ApiResultSpec> {
                        override fun onFail(result: ApiResultSpec, callbackId: String?) {
                            tracker.onApiResult(module, method, params, result)
                            target.onFail(result, callbackId)
                        }

                        override fun onSuccess(result: ApiResultSpec, callbackId: String?) {
                            tracker.onApiResult(module, method, params, result)
                            target.onSuccess(result, callbackId)
                        }
                    }
                })
            } else {
                universalApiInternal(module, method, params, callbackId, callback)
            }
        }
    }

    /**
     * The tracked branch records the call, runs the sync path, records its result and returns that
     * same result, so the caller gets identical output with tracking on or off.
     */
    override fun universalApiSync(module: String, method: String, params: ApiParamSpec?): ApiResultSpec {
        return invoker.invokeBlocking {
            val tracker = apiTracker
            if (tracker?.isApiTrackEnabled() == true) {
                tracker.onApiCall(module, method, params)
                val result = universalApiSyncInternal(module, method, params)
                tracker.onApiResult(module, method, params, result)
                result
            } else {
                universalApiSyncInternal(module, method, params)
            }
        }
    }

    /**
     * Returns null when the mini app has no info object or that info has no program id. Both
     * internal paths treat null as a failed call and return the default error.
     */
    private fun createInvokeContext(module: String, method: String, parameter: Any?): MiniAppInvokeContext? {
        val name = miniApp.miniAppInfo ?: return null
        val appId = name.miniProgramId ?: return null
        return MiniAppInvokeContext(miniappContext, module, method, parameter, appId, name, miniApp, false, GZLWrapper.getUid())
    }

    /**
     * Only the method name is collected; the module is not. Calls with the same method name in
     * different modules are therefore counted under one name for this app id, version and channel.
     */
    private fun recordExperience(method: String) {
        val id = miniApp.miniAppId
        val ver = miniApp.miniAppVersion
        val channel = miniApp.channelId
        val manager = GZLExperienceManager.instance(id, ver, channel)
        manager.collectUniversal(UniversalMethodType.METHOD, method)
    }

    /**
     * The log tag encodes mode, channel and call number. For example, the fifth call on the raw
     * data channel is tagged "API(AR)(5)", and on the other channel "API(AJ)(5)". Every early exit
     * reports through resultCallback.onFail instead of throwing, and a null resultCallback makes
     * each outcome silent.
     */
    internal fun universalApiInternal(
        module: String,
        method: String,
        parameter: ApiParamSpec?,
        callbackId: String,
        resultCallback: IApiResultCallback<ApiResultSpec>?
    ) {
        val builder = StringBuilder()
        val count = this.apiCountGenerator.incrementAndGet()
        val channelType = if (miniApp.shouldUseRawDataChannel()) "R" else "J"
        builder.append("API(A").append(channelType).append(")(").append(count).append(')')
        val logTag = builder.toString()

        if (isEnabled(LogType.I)) {
            logI("$logTag --> $module.$method")
        }

        val startTime = SystemClock.elapsedRealtime()
        // A null parameter stays null and is passed on. If resolution throws, the caller gets a
        // default error whose timing covers only the time spent resolving, and the API is never
        // called.
        val resolvedParameter = if (parameter != null) {
            try {
                parameter.resolveOrThrow()
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("$logTag <-- (FAILED) resolve parameter failed: " + e.message)
                }
                resultCallback?.let {
                    val error = apiManager.createDefaultError()
                    val endTime = SystemClock.elapsedRealtime()
                    val spec = ApiResultSpec.fromObject(error, false, startTime, endTime)
                    it.onFail(spec, callbackId)
                }
                return
            }
        } else null

        if (isEnabled(LogType.D)) {
            logD("$logTag --> PARAMS: " + JSON.toJSONString(resolvedParameter))
        }

        // This runs before the invoke context is checked, so a call whose context cannot be built
        // is still recorded.
        recordExperience(method)

        val invokeContext = createInvokeContext(module, method, resolvedParameter)
        if (invokeContext == null) {
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) create invoke context failed")
            }
            resultCallback?.let {
                val error = apiManager.createDefaultError()
                val endTime = SystemClock.elapsedRealtime()
                val spec = ApiResultSpec.fromObject(error, false, startTime, endTime)
                it.onFail(spec, callbackId)
            }
            return
        }

        // provideResult is the step the chain reaches after the interceptors. It returns a
        // Deferred, so apiManager.callAsync only starts when the Deferred is evaluated. Plugin
        // success and failure are both wrapped in DefaultPayload and differ only in the success
        // flag.
        val chain = object : InvokeChain<MiniAppInvokeContext, Any>(true, interceptors.iterator()) {
            override fun provideResult(context: MiniAppInvokeContext): Deferred<InvokeResult<Any>> {
                return object : Deferred<InvokeResult<Any>>() {
                    override fun onEvaluate(callback: Deferred.ValueCallback<InvokeResult<Any>>) {
                        val successCallback: ApiCallback<ThingPluginResult<Any>> = object : ApiCallback<ThingPluginResult<Any>> {
                            override fun invoke(data: ThingPluginResult<Any>) {
                                val payload = DefaultPayload(data)
                                val resp = InvokeResult(payload, true)
                                callback.onValueEvaluated(resp)
                            }
                        }
                        val failCallback: ApiCallback<ThingPluginResult<Any>> = object : ApiCallback<ThingPluginResult<Any>> {
                            override fun invoke(data: ThingPluginResult<Any>) {
                                val payload = DefaultPayload(data)
                                val resp = InvokeResult(payload, false)
                                callback.onValueEvaluated(resp)
                            }
                        }
                        apiManager.callAsync(miniappContext, module, method, resolvedParameter, successCallback, failCallback)
                    }
                }
            }
        }

        try {
            // An exception thrown while the chain is proceeding or evaluating is caught below and
            // becomes onFail. A result delivered later is handled only by onValueEvaluated.
            // Content of null, whatever the success flag says, is reported as the default error.
            val result = chain.proceed(invokeContext) as Deferred<InvokeResult<Any>>
            result.evaluate(object : Deferred.ValueCallback<InvokeResult<Any>> {
                override fun onValueEvaluated(value: InvokeResult<Any>) {
                    val data = value.getContentOrNull()
                    if (data != null) {
                        if (value.success) {
                            // The end time is taken before logging, so the duration in the log and
                            // in the spec excludes logging cost. For example, a start of 1000 and
                            // an end of 1042 yields "(SUCCESS)(42ms)".
                            val endTime = SystemClock.elapsedRealtime()
                            if (isEnabled(LogType.I)) {
                                logI("$logTag <-- (SUCCESS)(" + (endTime - startTime) + "ms)")
                            }
                            if (isEnabled(LogType.D)) {
                                logD("$logTag <-- RESULT: " + JSON.toJSONString(data))
                            }
                            resultCallback?.let {
                                val spec = ApiResultSpec.fromObject(data, true, startTime, endTime)
                                it.onSuccess(spec, callbackId)
                            }
                        } else {
                            if (isEnabled(LogType.E)) {
                                logE("$logTag <-- (FAILED) " + JSON.toJSONString(data))
                            }
                            resultCallback?.let {
                                val endTime = SystemClock.elapsedRealtime()
                                val spec = ApiResultSpec.fromObject(data, false, startTime, endTime)
                                it.onFail(spec, callbackId)
                            }
                        }
                    } else {
                        if (isEnabled(LogType.E)) {
                            logE("$logTag <-- (FAILED) invoke chain returns invalid result")
                        }
                        resultCallback?.let {
                            val error = apiManager.createDefaultError()
                            val endTime = SystemClock.elapsedRealtime()
                            val spec = ApiResultSpec.fromObject(error, false, startTime, endTime)
                            it.onFail(spec, callbackId)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // This covers synchronous failures only; errors raised inside apiManager callbacks
            // after this method has returned do not reach this handler.
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) invoke chain throws exception: " + e.message)
            }
            resultCallback?.let {
                val error = apiManager.createDefaultError()
                val endTime = SystemClock.elapsedRealtime()
                val spec = ApiResultSpec.fromObject(error, false, startTime, endTime)
                it.onFail(spec, callbackId)
            }
        }
    }

    /**
     * apiTime holds only the duration of apiManager.callSync, while endTime minus startTime spans
     * the whole method. If callSync took 12 ms of a 15 ms call, the success log reads
     * "(SUCCESS)(12/15ms)". apiTime stays 0 when an interceptor supplies the result without
     * reaching the final step.
     */
    internal fun universalApiSyncInternal(module: String, method: String, parameter: ApiParamSpec?): ApiResultSpec {
        var apiTime = 0L
        val builder = StringBuilder()
        val count = this.apiCountGenerator.incrementAndGet()
        val channelType = if (miniApp.shouldUseRawDataChannel()) "R" else "J"
        builder.append("API(S").append(channelType).append(")(").append(count).append(')')
        val logTag = builder.toString()

        if (isEnabled(LogType.I)) {
            logI("$logTag --> $module.$method")
        }

        val startTime = SystemClock.elapsedRealtime()
        val resolvedParameter = if (parameter != null) {
            try {
                parameter.resolveOrThrow()
            } catch (e: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("$logTag <-- (FAILED) resolve parameter failed: " + e.message)
                }
                val error = apiManager.createDefaultError()
                val endTime = SystemClock.elapsedRealtime()
                return ApiResultSpec.fromObject(error, false, startTime, endTime)
            }
        } else null

        if (isEnabled(LogType.D)) {
            logD("$logTag --> PARAMS: " + JSON.toJSONString(resolvedParameter))
        }

        recordExperience(method)

        val invokeContext = createInvokeContext(module, method, resolvedParameter)
        if (invokeContext == null) {
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) create invoke context failed")
            }
            val error = apiManager.createDefaultError()
            val endTime = SystemClock.elapsedRealtime()
            return ApiResultSpec.fromObject(error, false, startTime, endTime)
        }

        val chain = object : InvokeChain<MiniAppInvokeContext, Any>(false, interceptors.iterator()) {
            override fun provideResult(context: MiniAppInvokeContext): Deferred<InvokeResult<Any>> {
                // lazyValue defers callSync until evaluate runs. Success is taken from errorCode
                // being 0, not from a separate plugin callback.
                return Deferred.lazyValue {
                    val callApiStartTime = SystemClock.elapsedRealtime()
                    val pluginResult = apiManager.callSync(miniappContext, module, method, resolvedParameter)
                    apiTime = SystemClock.elapsedRealtime() - callApiStartTime
                    val payload = DefaultPayload(pluginResult)
                    InvokeResult(payload, pluginResult.errorCode == 0)
                }
            }
        }

        // result keeps the sentinel until onValueEvaluated runs. If evaluate returns without
        // calling back, the check below still sees RESULT_UNSET.
        var result: Any? = RESULT_UNSET
        try {
            val chainResult = chain.proceed(invokeContext) as Deferred<InvokeResult<Any>>
            chainResult.evaluate(object : Deferred.ValueCallback<InvokeResult<Any>> {
                override fun onValueEvaluated(value: InvokeResult<Any>) {
                    result = value.getContentOrNull()
                }
            })
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) invoke chain throws exception: " + e.message)
            }
            val error = apiManager.createDefaultError()
            val endTime = SystemClock.elapsedRealtime()
            return ApiResultSpec.fromObject(error, false, startTime, endTime)
        }

        // This exception is thrown outside the try block above. It is not turned into an error
        // spec and propagates to the caller of this method.
        if (result === RESULT_UNSET) {
            throw IllegalStateException("Interceptor chain does not return result synchronously")
        }

        // Content of null becomes the default error, matching the async path's handling of empty
        // content.
        if (result == null) {
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) invoke chain returns invalid result")
            }
            val error = apiManager.createDefaultError()
            val endTime = SystemClock.elapsedRealtime()
            return ApiResultSpec.fromObject(error, false, startTime, endTime)
        }

        // The chain's own success flag is not read here. Only content that is a ThingPluginResult
        // with errorCode 0 counts as success. Any other content, including non-plugin objects from
        // interceptors, is returned as a failed spec built from that content.
        val tupResult = result as? ThingPluginResult<*>
        if (tupResult == null || tupResult.errorCode != 0) {
            val endTime = SystemClock.elapsedRealtime()
            val spec = ApiResultSpec.fromObject(requireNotNull(result), false, startTime, endTime)
            if (isEnabled(LogType.E)) {
                logE("$logTag <-- (FAILED) " + spec.asStringOrNull())
            }
            return spec
        }

        val endTime = SystemClock.elapsedRealtime()
        val spec = ApiResultSpec.fromObject(requireNotNull(result), true, startTime, endTime)
        if (isEnabled(LogType.I)) {
            logI("$logTag <-- (SUCCESS)(" + apiTime + "/" + (endTime - startTime) + "ms)")
        }
        if (isEnabled(LogType.D)) {
            logD("$logTag <-- RESULT: " + spec.asStringOrNull())
        }
        return spec
    }

    /**
     * Runs off the caller's path via invokeNonBlocking. Both outcomes convert the raw data to a
     * spec with the elapsed time since the request began, and a null callback leaves the result
     * unused.
     */
    override fun getPluginConstants(callback: IGZLResultCallback2<ApiResultSpec>?) {
        invoker.invokeNonBlocking {
            if (isEnabled(LogType.I)) {
                logI("API(getConstants) --> ")
            }
            val startTime = SystemClock.elapsedRealtime()
            // The end time is read when the callback fires, so the spec covers the full round trip
            // of getConstants rather than just the time to dispatch it.
            val successCallback = object : ApiCallback<Any> {
                override fun invoke(data: Any) {
                    if (isEnabled(LogType.I)) {
                        logI("API(getConstants) <-- (SUCCESS)")
                    }
                    callback?.onSuccess(ApiResultSpec.fromObject(data, true, startTime, SystemClock.elapsedRealtime()))
                }
            }
            val failCallback = object : ApiCallback<Any> {
                override fun invoke(data: Any) {
                    if (isEnabled(LogType.E)) {
                        logE("API(getConstants) <-- (FAILED) " + JSON.toJSONString(data))
                    }
                    callback?.onFail(ApiResultSpec.fromObject(data, false, startTime, SystemClock.elapsedRealtime()))
                }
            }
            apiManager.getConstants(miniappContext, successCallback, failCallback)
        }
    }

    /**
     * Only the time spent in miniApp.apiEventResultCallback is measured; the debug logging happens
     * afterwards and is not counted. Unlike the API paths, this uses wall-clock milliseconds.
     */
    override fun sendEventToJs(event: TUNIEvent<*>, channelName: String) {
        val startTime = System.currentTimeMillis()
        miniApp.apiEventResultCallback(event.eventName, event.data, event.taskId)
        val intervalTime = System.currentTimeMillis() - startTime

        if (isEnabled(LogType.D)) {
            val eventData = event.data
            val dataString = if (eventData is String) eventData else JSON.toJSONString(eventData)
            logD("EVENT(${event.eventName}|${event.taskId}) --> $dataString")
        }

        // Strictly over 100 ms triggers a report. A 140 ms forward is reported with channelName,
        // while exactly 100 ms is not.
        if (intervalTime > 100) {
            GZLMiniAppTrackUtils.tttEventError(miniApp.miniAppId, intervalTime, 0.0, channelName)
        }
    }
}
