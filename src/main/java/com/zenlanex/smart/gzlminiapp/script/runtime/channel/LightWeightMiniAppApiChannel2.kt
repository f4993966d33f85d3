/*
 * Routes mini app native API calls onto the invoker's API thread and reports each call to the
 * native API tracker when tracking is on. There are two modes: a non-blocking call that answers
 * through a callback, and a blocking call that waits for the answer up to a timeout. Both modes
 * give each call a number, resolve its parameters, record the method with the experience manager
 * and build an invoke context. They then run an InvokeChain with no interceptors, whose result
 * comes from apiManager.callAsync or callSync, and wrap the content in an ApiResultSpec stamped
 * with send and receive times. Plugin constants use the same dispatch as the non-blocking call,
 * and events are forwarded to the mini app, with any delivery over 100 ms reported to tracking.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.channel

import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniAppApiChannel
import com.zenlanex.smart.gzlminiapp.core.channel.DefaultPayload
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.UniversalMethodType
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.NativeApiTracker
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.ApiCallback
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.Interceptor
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.android.universal.apimanager2.ApiErrorProvider
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.apimanager2.TUNIApiManagerV2
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.ThingPluginResult
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 轻量级Native API调用接口和回调
 */
internal open class LightWeightMiniAppApiChannel2(miniApp: MiniApp, miniappContext: MiniAppContext)
    : BaseMiniAppApiChannel(miniApp, miniappContext), Loggable by Tag("LWApiChannel2")
{
    companion object {
        /**
         * Marks that the evaluate lambda of the blocking chain never ran. The when below matches
         * with equals, and arrays compare by identity, so only this exact instance can match and
         * no API result is ever taken for it.
         */
        private val RESULT_UNSET = ByteArray(0)
    }

    /**
     * Resolved on first use and then cached. When it is null or tracking is off, both public entry
     * points call the internal methods directly.
     */
    private val apiTracker: NativeApiTracker? by lazy {
        miniApp.tracker.nativeApiTracker
    }

    /**
     * Performs the calls and supplies the default error content and the constants; each channel
     * instance has its own manager.
     */
    override val apiManager: TUNIApiManagerV2 = TUNIApiManagerV2()
    /**
     * Supplies apiThread, apiHandler, destroyed, blockingLock, syncInvocationTimeoutMs and the
     * errorProvider below to the dispatch code. It is created lazily on first access.
     */
    override val invoker: ApiInvoker<ApiResultSpec> by lazy {
        ApiInvoker<ApiResultSpec>(
            errorProvider = object: ApiErrorProvider<ApiResultSpec> {
                // Used when the blocking work throws. It wraps the manager's default error as a
                // failed result with sendTime 0 and recvTime -1, so the result carries no real
                // timing.
                override fun provideErrorResult(cause: Throwable): ApiResultSpec {
                    return ApiResultSpec.fromObject(
                        content = apiManager.createDefaultError(),
                        success = false,
                        sendTime = 0L,
                        recvTime = -1L
                    )
                }

                // Returned by universalApiSync when no result has been delivered by the time the
                // wait ends. It is built the same way as the error result above.
                override fun provideTimeoutResult(): ApiResultSpec {
                    return ApiResultSpec.fromObject(
                        content = apiManager.createDefaultError(),
                        success = false,
                        sendTime = 0L,
                        recvTime = -1L
                    )
                }
            },
            context = null
        )
    }
    /**
     * Shared by both internal paths. Each call takes the next number, starting at 1, for its log
     * prefix, so all log lines of one call share that number.
     */
    private val apiCountGenerator = AtomicInteger(0)

    /**
     * Returns at once; the result comes later through callback together with callbackId. With a
     * null callback the call still runs, but no result is delivered.
     */
    override fun universalApi(
        module: String,
        method: String,
        params: ApiParamSpec?,
        callbackId: String,
        callback: IApiResultCallback<ApiResultSpec>?
    ) {
        // Report the call and its result to the native API tracker when tracking is on
        val invokeTracked = {
            val tracker = apiTracker
            if (tracker != null && tracker.isApiTrackEnabled) {
                // The call is reported before it runs. The wrapper reports each result to the
                // tracker before passing it to the caller's callback.
                tracker.onApiCall(module, method, params)
                // With a null callback no wrapper is built, so the tracker sees the call but never
                // its result.
                val callbackWrapper = callback?.let { cb ->
                    object : IApiResultCallback<ApiResultSpec> {
                        override fun onFail(result: ApiResultSpec, callbackId: String?) {
                            tracker.onApiResult(module, method, params, result)
                            cb.onFail(result, callbackId)
                        }

                        override fun onSuccess(result: ApiResultSpec, callbackId: String?) {
                            tracker.onApiResult(module, method, params, result)
                            cb.onSuccess(result, callbackId)
                        }
                    }
                }
                universalApiInternal(module, method, params, callbackId, callbackWrapper)
            } else {
                universalApiInternal(module, method, params, callbackId, callback)
            }
        }

        // Run right away on the API thread, otherwise post to it.
        with(invoker) {
            // On the API thread the call runs inline with no post hop, which keeps it in the
            // caller's order. Any throwable is swallowed because the caller expects no return
            // value.
            if (Thread.currentThread() === apiThread) {
                // Once the invoker is destroyed, the call is dropped and the callback is never
                // invoked.
                if (!destroyed) {
                    try {
                        invokeTracked()
                    } catch (e: Throwable) {
                        // errors of a non-blocking call are dropped
                    }
                }
            } else {
                // From any other thread the work is queued on apiHandler. The destroyed flag is
                // checked when the task runs, not when it is posted.
                apiHandler.post {
                    if (!destroyed) {
                        try {
                            invokeTracked()
                        } catch (e: Throwable) {
                            // errors of a non-blocking call are dropped
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks the caller and always returns a result: the API's result, errorProvider's error
     * result if the work throws, or the timeout result if the wait ends first.
     */
    override fun universalApiSync(
        module: String,
        method: String,
        params: ApiParamSpec?
    ): ApiResultSpec {
        // Report the call and its result to the native API tracker when tracking is on
        val invokeTracked: () -> ApiResultSpec = {
            val tracker = apiTracker
            if (tracker != null && tracker.isApiTrackEnabled) {
                // If universalApiSyncInternal throws, onApiResult is skipped and the caller gets
                // errorProvider's result instead.
                tracker.onApiCall(module, method, params)
                universalApiSyncInternal(module, method, params).also {
                    tracker.onApiResult(module, method, params, it)
                }
            } else {
                universalApiSyncInternal(module, method, params)
            }
        }

        with(invoker) {
            // On the API thread the work runs inline. Posting and waiting here would stall,
            // because the posted task could only run on the thread that is waiting.
            return if (Thread.currentThread() === apiThread) {
                // fall through, no need for manual wake up and/or thread naming
                try {
                    invokeTracked()
                } catch (t: Throwable) {
                    errorProvider.provideErrorResult(t)
                }
            } else {
                // the toker for retrieving returned content
                val resultHolder = arrayOfNulls<Any>(1)
                // Set only by the worker while it holds the lock. It tells a delivered result
                // apart from a timeout or an interrupt, since a timed-out wait leaves it false.
                var resultReturned = false
                val condition = blockingLock.newCondition()
                // The lock is taken before posting. The worker must take the same lock to signal,
                // so it cannot signal before this thread is waiting, and the signal cannot be
                // lost.
                blockingLock.lock()
                // Unlike universalApi, this task does not check destroyed; the work runs whenever
                // the handler reaches it.
                apiHandler.post {
                    val result = try {
                        invokeTracked()
                    } catch (t: Throwable) {
                        errorProvider.provideErrorResult(t)
                    }
                    // The result is computed outside the lock, and the lock is taken only to
                    // publish it and signal.
                    blockingLock.lock()
                    try {
                        resultHolder[0] = result
                        resultReturned = true
                        condition.signal()
                    } finally {
                        blockingLock.unlock()
                    }
                }
                try {
                    // A timeout of zero or less waits without bound. With 3000 the caller waits up
                    // to 3 s; a result the worker writes after that is never read.
                    if (syncInvocationTimeoutMs <= 0) {
                        // never time out, well...
                        condition.await()
                    } else {
                        condition.await(syncInvocationTimeoutMs, TimeUnit.MILLISECONDS)
                    }
                } catch (e: InterruptedException) {
                    // Interrupted: treated like a timeout below unless the result already arrived.
                } finally {
                    // await takes the lock again before it returns, so the lock is released here
                    // on every path, interruption included.
                    blockingLock.unlock()
                }
                // Only a result set before this check is returned.
                if (resultReturned) {
                    @Suppress("UNCHECKED_CAST")
                    resultHolder[0] as ApiResultSpec
                } else {
                    errorProvider.provideTimeoutResult()
                }
            }
        }
    }

    /**
     * Returns null when miniAppInfo or its miniProgramId is missing. Both internal paths then fail
     * the call with the default error and never call the API. The uid is read at call time, and
     * raw is always false.
     */
    private fun createInvokeContext(module: String, method: String, params: Any?) : MiniAppInvokeContext? {
        val info = miniApp.miniAppInfo ?: return null
        val miniAppId = info.miniProgramId ?: return null
        return MiniAppInvokeContext(miniappContext, module, method, params, miniAppId, info, miniApp, raw = false, uid = GZLWrapper.getUid())
    }

    /**
     * Records only the method name, not the module, with the manager for this mini app's id,
     * version and channel. It runs after the parameters resolve, so calls that fail during
     * resolution are not recorded, while calls that fail to build a context are.
     */
    private fun recordExperience(method: String) {
        GZLExperienceManager
            .instance(miniApp.miniAppId, miniApp.miniAppVersion, miniApp.channelId)
            .collectUniversal(UniversalMethodType.METHOD, method)
    }

    /**
     * Runs on the API thread. Each early failure path reports the default error through onFail and
     * returns before the API is called.
     */
    private fun universalApiInternal(
        module: String,
        method: String,
        params: ApiParamSpec?,
        callbackId: String,
        callback: IApiResultCallback<ApiResultSpec>?
    ) {
        val count = apiCountGenerator.incrementAndGet()
        // For example, the seventh call overall, with the raw data channel off, gets the prefix
        // "API(AJ)(7)": A for async, then R or J, then the count.
        val generalPrefix = "API(A${if (miniApp.shouldUseRawDataChannel()) "R" else "J"})($count)"
        if (isEnabled(LogType.I)) {
            logI("$generalPrefix --> $module.$method")
        }
        // elapsedRealtime is monotonic, so durations are not affected by wall-clock changes. The
        // same sendTime is stamped on every result of this call.
        val sendTime = SystemClock.elapsedRealtime()
        // Null params stay null and are passed on as null. Because run is inline, the return in
        // the catch leaves universalApiInternal itself, not just the block.
        val finalParams = params?.run {
            try {
                resolveOrThrow()
            } catch (t: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("$generalPrefix <-- (FAILED) resolve parameter failed: ${t.message}")
                }
                callback?.onFail(
                    ApiResultSpec.fromObject(
                        content = apiManager.createDefaultError(),
                        success = false,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    ), callbackId
                )
                return
            }
        }
        // Parameters are serialized only when debug logging is on, so the JSON cost is paid only
        // then.
        if (isEnabled(LogType.D)) {
            logD("$generalPrefix --> PARAMS: ${JSON.toJSONString(finalParams)}")
        }
        recordExperience(method)
        val invokeContext = createInvokeContext(module, method, finalParams) ?: run {
            if (isEnabled(LogType.E)) {
                logE("$generalPrefix <-- (FAILED) create invoke context failed")
            }
            callback?.onFail(
                ApiResultSpec.fromObject(
                    content = apiManager.createDefaultError(),
                    success = false,
                    sendTime = sendTime,
                    recvTime = SystemClock.elapsedRealtime()
                ), callbackId
            )
            return
        }

        // With no interceptors, proceed goes straight to provideResult.
        object : InvokeChain<MiniAppInvokeContext, Any>(
            isAsync = true,
            interceptors = emptyList<Interceptor<MiniAppInvokeContext, Any>>().iterator()
        ){
            override fun provideResult(context: MiniAppInvokeContext): Deferred<InvokeResult<Any>> {
                return object : Deferred<InvokeResult<Any>>() {
                    /**
                     * callAsync takes a success callback and a failure callback. Both feed the
                     * same ValueCallback, and the boolean flag tells them apart.
                     */
                    override fun onEvaluate(callback: Deferred.ValueCallback<InvokeResult<Any>>) {
                        apiManager.callAsync(
                            miniappContext,
                            module,
                            method,
                            finalParams,
                            object : ApiCallback<ThingPluginResult<Any>> {
                                override fun invoke(data: ThingPluginResult<Any>) {
                                    callback.onValueEvaluated(InvokeResult(DefaultPayload(data), true))
                                }
                            },
                            object : ApiCallback<ThingPluginResult<Any>> {
                                override fun invoke(data: ThingPluginResult<Any>) {
                                    callback.onValueEvaluated(InvokeResult(DefaultPayload(data), false))
                                }
                            }
                        )
                    }
                }
            }
        }.run {
            try {
                // The lambda gets the InvokeResult passed to onValueEvaluated. Null content is
                // treated as a failure whatever its success flag.
                proceed(invokeContext).evaluate {
                    val resultContent = it.getContentOrNull()
                    if (resultContent != null) {
                        if (it.success) {
                            if (isEnabled(LogType.I)) {
                                // The time is measured from sendTime, so it includes parameter
                                // resolution and context creation. With sendTime 1000 and the
                                // result at 1045, it logs 45ms.
                                logI("$generalPrefix <-- (SUCCESS)(${SystemClock.elapsedRealtime() - sendTime}ms)")
                            }
                            if (isEnabled(LogType.D)) {
                                logD("$generalPrefix <-- RESULT: ${JSON.toJSONString(resultContent)}")
                            }
                            callback?.onSuccess(
                                ApiResultSpec.fromObject(
                                    content = resultContent,
                                    success = true,
                                    sendTime = sendTime,
                                    recvTime = SystemClock.elapsedRealtime()
                                ), callbackId
                            )
                        } else {
                            if (isEnabled(LogType.E)) {
                                logE("$generalPrefix <-- (FAILED) ${JSON.toJSONString(resultContent)}")
                            }
                            // A failure keeps the API's own content rather than the default error.
                            callback?.onFail(
                                ApiResultSpec.fromObject(
                                    content = resultContent,
                                    success = false,
                                    sendTime = sendTime,
                                    recvTime = SystemClock.elapsedRealtime()
                                ), callbackId
                            )
                        }
                    } else {
                        if (isEnabled(LogType.E)) {
                            logE("$generalPrefix <-- (FAILED) invoke chain returns invalid result")
                        }
                        callback?.onFail(
                            ApiResultSpec.fromObject(
                                content = apiManager.createDefaultError(),
                                success = false,
                                sendTime = sendTime,
                                recvTime = SystemClock.elapsedRealtime()
                            ), callbackId
                        )
                    }
                }
            } catch (t : Exception) {
                // If proceed or evaluate throws here, the call fails with the default error.
                if (isEnabled(LogType.E)) {
                    logE("$generalPrefix <-- (FAILED) invoke chain throws exception: ${t.message}")
                }
                callback?.onFail(
                    ApiResultSpec.fromObject(
                        content = apiManager.createDefaultError(),
                        success = false,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    ), callbackId
                )
            }
        }
    }

    /**
     * Follows the same steps as the async path but returns the result directly, and uses S in the
     * log prefix. universalApiSync is what wraps it.
     */
    private fun universalApiSyncInternal(
        module: String,
        method: String,
        params: ApiParamSpec?
    ) : ApiResultSpec {
        val count = apiCountGenerator.incrementAndGet()
        val generalPrefix = "API(S${if (miniApp.shouldUseRawDataChannel()) "R" else "J"})($count)"
        if (isEnabled(LogType.I)) {
            logI("$generalPrefix --> $module.$method")
        }
        val sendTime = SystemClock.elapsedRealtime()
        val finalParams = params?.run {
            try {
                resolveOrThrow()
            } catch (t: Exception) {
                if (isEnabled(LogType.E)) {
                    logE("$generalPrefix <-- (FAILED) resolve parameter failed: ${t.message}")
                }
                return ApiResultSpec.fromObject(
                    content = apiManager.createDefaultError(),
                    success = false,
                    sendTime = sendTime,
                    recvTime = SystemClock.elapsedRealtime()
                )
            }
        }
        if (isEnabled(LogType.D)) {
            logD("$generalPrefix --> PARAMS: ${JSON.toJSONString(finalParams)}")
        }
        recordExperience(method)
        // Written inside the result lambda and read by the success log. It stays 0 if callSync
        // never ran.
        var apiExecute: Long = 0
        val invokeContext = createInvokeContext(module, method, finalParams) ?: run {
            if (isEnabled(LogType.E)) {
                logE("$generalPrefix <-- (FAILED) create invoke context failed")
            }
            return ApiResultSpec.fromObject(
                content = apiManager.createDefaultError(),
                success = false,
                sendTime = sendTime,
                recvTime = SystemClock.elapsedRealtime()
            )
        }

        object : InvokeChain<MiniAppInvokeContext, Any>(
            isAsync = false,
            interceptors = emptyList<Interceptor<MiniAppInvokeContext, Any>>().iterator()
        ) {
            override fun provideResult(context: MiniAppInvokeContext): Deferred<InvokeResult<Any>> {
                // Success is decided by errorCode == 0, the same rule the result handling below
                // applies to ThingPluginResult content.
                return Deferred.lazyValue {
                    val beg = SystemClock.elapsedRealtime()
                    val res = apiManager.callSync(miniappContext, module, method, finalParams)
                    // Covers only callSync, while the second figure in the success log runs from
                    // sendTime. "12/15ms" means 12 ms in the API and 3 ms elsewhere.
                    apiExecute = SystemClock.elapsedRealtime() - beg
                    InvokeResult(DefaultPayload(res), res.errorCode == 0)
                }
            }
        }.run {
            // Starting at the sentinel separates an evaluate that never ran its lambda from one
            // that delivered null content.
            var apiResult: Any? = RESULT_UNSET
            try {
                proceed(invokeContext).evaluate {
                    apiResult = it.getContentOrNull()
                }
            } catch (t : Exception) {
                if (isEnabled(LogType.E)) {
                    logE("$generalPrefix <-- (FAILED) invoke chain throws exception: ${t.message}")
                }
                return ApiResultSpec.fromObject(
                    content = apiManager.createDefaultError(),
                    success = false,
                    sendTime = sendTime,
                    recvTime = SystemClock.elapsedRealtime()
                )
            }
            return when (val resultContent = apiResult) {
                RESULT_UNSET -> {
                    // This exception is not turned into a result here. universalApiSync catches it
                    // and returns errorProvider's error result, and the tracker's onApiResult is
                    // skipped.
                    throw IllegalStateException("Interceptor chain does not return result synchronously")
                }
                // Null content fails with the default error.
                null -> {
                    if (isEnabled(LogType.E)) {
                        logE("$generalPrefix <-- (FAILED) invoke chain returns invalid result")
                    }
                    ApiResultSpec.fromObject(
                        content = apiManager.createDefaultError(),
                        success = false,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    )
                }
                is ThingPluginResult<*> -> {
                    // An errorCode of 0 means success. Any other code gives a failed result that
                    // carries the API's content.
                    if (resultContent.errorCode == 0) {
                        ApiResultSpec.fromObject(
                            content = resultContent,
                            success = true,
                            sendTime = sendTime,
                            recvTime = SystemClock.elapsedRealtime()
                        ).also {
                            if (isEnabled(LogType.I)) {
                                logI("$generalPrefix <-- (SUCCESS)($apiExecute/${SystemClock.elapsedRealtime() - sendTime}ms)")
                            }
                            if (isEnabled(LogType.D)) {
                                // The result is converted to a string only when debug logging is
                                // on.
                                logD("$generalPrefix <-- RESULT: ${it.asStringOrNull()}")
                            }
                        }
                    } else {
                        ApiResultSpec.fromObject(
                            content = resultContent,
                            success = false,
                            sendTime = sendTime,
                            recvTime = SystemClock.elapsedRealtime()
                        ).also {
                            if (isEnabled(LogType.E)) {
                                logE("$generalPrefix <-- (FAILED) ${it.asStringOrNull()}")
                            }
                        }
                    }
                }
                else -> {
                    // Content of any other type is passed back unchanged but marked as failed.
                    ApiResultSpec.fromObject(
                        content = resultContent,
                        success = false,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    ).also {
                        if (isEnabled(LogType.E)) {
                            logE("$generalPrefix <-- (FAILED) ${it.asStringOrNull()}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Same dispatch as universalApi: it runs inline on the API thread or is posted to it. Nothing
     * runs once the invoker is destroyed, and throwables are swallowed.
     */
    override fun getPluginConstants(callback: IGZLResultCallback2<ApiResultSpec>?) {
        // Run right away on the API thread, otherwise post to it.
        with(invoker) {
            if (Thread.currentThread() === apiThread) {
                if (!destroyed) {
                    try {
                        invokeInternal(callback)
                    } catch (e: Throwable) {
                        // errors of a non-blocking call are dropped
                    }
                }
            } else {
                apiHandler.post {
                    if (!destroyed) {
                        try {
                            invokeInternal(callback)
                        } catch (e: Throwable) {
                            // errors of a non-blocking call are dropped
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes no call number and skips the tracker. Results go to the callback without a callbackId,
     * and failure content is logged as JSON.
     */
    private fun ApiInvoker<ApiResultSpec>.invokeInternal(callback: IGZLResultCallback2<ApiResultSpec>?) {
        if (isEnabled(LogType.I)) {
            logI("API(getConstants) --> ")
        }
        val sendTime = SystemClock.elapsedRealtime()
        apiManager.getConstants(miniappContext, object : ApiCallback<Any> {
            // Success content is passed through unchanged, stamped with the sendTime taken above.
            override fun invoke(data: Any) {
                if (isEnabled(LogType.I)) {
                    logI("API(getConstants) <-- (SUCCESS)")
                }
                callback?.onSuccess(
                    ApiResultSpec.fromObject(
                        content = data,
                        success = true,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    )
                )
            }
        }, object : ApiCallback<Any> {
            override fun invoke(data: Any) {
                if (isEnabled(LogType.E)) {
                    logE("API(getConstants) <-- (FAILED) ${JSON.toJSONString(data)}")
                }
                callback?.onFail(
                    ApiResultSpec.fromObject(
                        content = data,
                        success = false,
                        sendTime = sendTime,
                        recvTime = SystemClock.elapsedRealtime()
                    )
                )
            }
        })
    }

    /**
     * Delivers the event inline and times the delivery in wall-clock milliseconds. A delivery of
     * 130 ms is reported to tracking; one of exactly 100 ms is not.
     */
    override fun sendEventToJs(event: TUNIEvent<*>, channelName: String) {
        val beforeSend = System.currentTimeMillis()
        miniApp.apiEventResultCallback(event.eventName, event.data, event.taskId)
        val afterSend = System.currentTimeMillis()
        if (isEnabled(LogType.D)) {
            // String data is logged as it is, and other data is serialized to JSON. Logging
            // happens after the second timestamp, so it does not count toward the measured time.
            logD("EVENT(${event.eventName}|${event.taskId}) --> ${
                event.data.let { d ->
                    if (d is String) d else JSON.toJSONString(d)
                }
            }")
        }
        if (afterSend - beforeSend > 100L) {
            // Reports the measured milliseconds and the channel name, with a fixed 0.0 as the
            // third argument.
            GZLMiniAppTrackUtils.tttEventError(
                miniApp.miniAppId,
                afterSend - beforeSend,
                0.0,
                channelName
            )
        }
    }

}
