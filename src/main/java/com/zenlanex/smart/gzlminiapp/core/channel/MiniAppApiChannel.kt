/*
 * Routes a mini app's native API calls from JavaScript, in blocking and callback forms, through a
 * main interceptor and on to TUNIApiManager. It also serializes native events back to the mini
 * app. Each call follows the same path: resolve the params, check the mini app id, record the
 * method name, let the interceptor decide, call the plugin, then pass the raw result through the
 * interceptor again. Every failure is turned into a TUNIResultUtil error object. Calls that are
 * slow, or whose payloads are large, are reported through the tracking utilities.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.UniversalMethodType
import com.zenlanex.smart.gzlminiapp.core.interceptor.BaseInterceptor
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLMainInterceptor
import com.zenlanex.smart.gzlminiapp.core.interceptor.InterceptorInfo
import com.zenlanex.smart.gzlminiapp.core.track.GZLBasicTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.TUNIApiManager
import com.calverex.android.universal.apimanager.TUNIApiManagerV1
import com.calverex.android.universal.apimanager2.ApiErrorProvider
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 * Legacy API channel; every log line it writes goes through the tag named ApiChannelLegacy.
 */
class MiniAppApiChannel(
    miniApp: MiniApp,
    miniappContext: MiniAppContext,
    private val jsThread: HandlerThread
) : BaseMiniAppApiChannel(
    miniApp,
    miniappContext
), Loggable {
    /**
     * Shared by both call paths; it is kept current through notifyMiniApp and both decides on and
     * rewrites results.
     */
    internal val interceptor = GZLMainInterceptor(miniApp, false)
    override val apiManager = TUNIApiManagerV1()
    /**
     * Built lazily on first use; it runs on jsThread, and any thrown error or timeout becomes the
     * manager's default error string.
     */
    override val invoker: ApiInvoker<String> by lazy {
        ApiInvoker(object: ApiErrorProvider<String> {
            override fun provideErrorResult(cause: Throwable): String {
                return apiManager.createDefaultError()
            }
            override fun provideTimeoutResult(): String {
                return apiManager.createDefaultError()
            }
        }, jsThread)
    }

    /**
     * A per-channel sequence number, used only in log lines so that a request line such as API(7)
     * --> can be matched to its API(7) <-- reply.
     */
    private var apiCount = 0
    private val tag = Tag("ApiChannelLegacy")

    /**
     * These logging overrides all delegate to the tag, so level checks and the log tag follow its
     * settings.
     */
    override fun assert_(expr: Boolean, lazyMessage: () -> String) =
        tag.assert_(expr, lazyMessage)

    override fun isAssertEnabled(): Boolean =
        tag.isAssertEnabled()

    override fun isEnabled(level: LogType): Boolean =
        tag.isEnabled(level)

    override fun logD(message: String) =
        tag.logD(message)

    override fun logE(ex: Exception, message: String) =
        tag.logE(ex, message)

    override fun logE(message: String) =
        tag.logE(message)

    override fun logI(message: String) =
        tag.logI(message)

    override fun logV(message: String) =
        tag.logV(message)

    override fun logW(message: String) =
        tag.logW(message)

    override val logTag: String
        get() = tag.logTag

    /**
     * Call this whenever the MiniApp instance changes, so that later intercept decisions see the
     * new app and its info.
     */
    fun notifyMiniApp(miniApp: MiniApp) {
        interceptor.notifyUpdate(miniApp)
        interceptor.updateMiniAppInfo(miniApp.getMiniAppInfo())
    }

    /**
     * Wraps the constants string as a successful result and an error string as a failed one; if
     * callback is null, both are dropped.
     */
    override fun getPluginConstants(callback: IGZLResultCallback2<ApiResultSpec>?) {
        TUNIApiManager.getPluginConstantsWithContext(miniappContext, {
            callback?.onSuccess(ApiResultSpec.fromString(it, true))
        }, {
            callback?.onFail(ApiResultSpec.fromString(it, false))
        })
    }

    @WorkerThread
    override fun sendEventToJs(event: TUNIEvent<*>, channelName: String) {
        // Events without data are sent as an empty string rather than a serialized null.
        val jsonString = if (event.data != null) JSON.toJSONString(event.data) else ""
        // The timer covers only delivery through apiEventResultCallback, not the JSON
        // serialization above.
        val startTime = System.currentTimeMillis()
        miniApp.apiEventResultCallback(event.eventName, jsonString, event.taskId)
        val jsonLength = GZLBasicTrackUtils.calculateStringKB(jsonString)
        val finishTime = System.currentTimeMillis() - startTime
        // Report events that are large or slow to deliver
        if (jsonLength > 100 || finishTime > 100) {
            // This fires when either threshold is passed. For example, a size of 150 delivered in
            // 20 ms is reported because 150 > 100.
            GZLMiniAppTrackUtils.tttEventError(
                miniApp.getMiniAppId(),
                finishTime,
                jsonLength,
                channelName
            )
        }
    }

    /**
     * Returns the result directly and never throws for bad input; each early exit yields a result
     * flagged as failed.
     */
    override fun universalApiSync(module: String, method: String, params: ApiParamSpec?): ApiResultSpec {
        val apiIndex = apiCount++
        val paramsObject = try {
            // A params object that fails to resolve is answered with INCORRECT_PARAM before
            // anything is logged as a request.
            params?.resolveOrThrow()
        } catch (e: Exception) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) invalid params: ${e.message}")
            val errorData = TUNIResultUtil.syncError(TUNIPluginError.INCORRECT_PARAM)
            return ApiResultSpec.fromObject(errorData, false)
        }

        if (isEnabled(LogType.I))
            logI("API($apiIndex) --> $module.$method")

        if (isEnabled(LogType.D))
            logD("API($apiIndex) --> PARAMS: ${JSON.toJSONString(paramsObject)}")

        val miniAppId = miniApp.getMiniAppId()
        // Both a null and an empty id fail with INTERNAL_ERROR, before usage is recorded or the
        // interceptor runs.
        if (TextUtils.isEmpty(miniAppId)) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) miniAppId is null")
            val result = TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR)
            return ApiResultSpec.fromObject(result, false)
        }

        // Records the called method name for the app's experience statistics; only calls that pass
        // the id check are counted.
        GZLExperienceManager.instance(
            miniApp.getMiniAppId(),
            miniApp.getMiniAppVersion(),
            miniApp.getChannelId()
        ).collectUniversal(UniversalMethodType.METHOD, method)

        // Params are turned back into a JSON string for the interceptor; absent params stay null.
        val paramsJson = paramsObject?.let { JSON.toJSONString(it) }
        val info = InterceptorInfo(
            miniappContext,
            miniAppId,
            module,
            method,
            paramsJson
        )

        // Any action other than NEXT short-circuits the plugin call. The interceptor's result is
        // returned as a failure, with a null result turned into an empty string.
        if (interceptor.interceptApi(info, null) != BaseInterceptor.DealAction.NEXT) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) intercepted: ${info.result}")
            val resultJson = interceptor.interceptResult(info)
            return ApiResultSpec.fromString(resultJson ?: "", false)
        }

        // The raw result is stored in info so that interceptResult can rewrite it.
        info.result = TUNIApiManager.callSync(info.pluginUniContext, info.module, info.method, info.params)
        val resultJson = interceptor.interceptResult(info)
        // Success or failure in the log depends on the raw result, while the returned value
        // depends on the rewritten resultJson.
        if (info.result == null) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) $resultJson")
        } else {
            if (isEnabled(LogType.I))
                logI("API($apiIndex) <-- (SUCCESS) $resultJson")
        }

        val result = resultJson?.let {
            ApiResultSpec.fromString(it, true)
        }

        // The inner return leaves the whole function, so a null resultJson yields INTERNAL_ERROR.
        return result ?: let {
            val errorData = TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR)
            return ApiResultSpec.fromObject(errorData, false)
        }
    }

    /**
     * The asynchronous version of universalApiSync: every outcome goes to callback together with
     * callbackId, and nothing is returned.
     */
    override fun universalApi(
        module: String,
        method: String,
        params: ApiParamSpec?,
        callbackId: String,
        callback: IApiResultCallback<ApiResultSpec>?
    ) {
        val apiIndex = apiCount++
        val paramsObject = try {
            params?.resolveOrThrow()
        } catch (e: Exception) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) invalid params: ${e.message}")
            val errorData = TUNIResultUtil.syncError(TUNIPluginError.INCORRECT_PARAM)
            callback?.onFail(ApiResultSpec.fromObject(errorData, false), callbackId)
            return
        }

        if (isEnabled(LogType.I))
            logI("API($apiIndex) --> $module.$method")

        if (isEnabled(LogType.D))
            logD("API($apiIndex) --> PARAMS: ${JSON.toJSONString(paramsObject)}")

        val miniAppId = miniApp.getMiniAppId()
        if (TextUtils.isEmpty(miniAppId)) {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) miniAppId is null")
            val result = TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR)
            callback?.onFail(ApiResultSpec.fromObject(result, false), callbackId)
            return
        }

        GZLExperienceManager.instance(
            miniApp.getMiniAppId(),
            miniApp.getMiniAppVersion(),
            miniApp.getChannelId()
        ).collectUniversal(UniversalMethodType.METHOD, method)

        val paramsJson = paramsObject?.let { JSON.toJSONString(it) }
        val info = InterceptorInfo(
            miniappContext,
            miniAppId,
            module,
            method,
            paramsJson
        )

        // The first object receives results delivered through the interceptor. The second is told
        // whether the interceptor consumed the call or let it continue to the plugin.
        interceptor.interceptApiAsync(info,
            object : IGZLResultCallback2<String> {
                override fun onSuccess(result: String?) {
                    // Results that arrive after the mini app has been released are discarded, so
                    // callbacks never reach a torn-down app.
                    if (miniApp.isReleased)
                        return

                    info.result = result
                    val resultJson = interceptor.interceptResult(info)
                    if (callback != null)
                        notifySuccess(callback, apiIndex, resultJson, callbackId)
                }

                override fun onFail(errorMessage: String?) {
                    if (miniApp.isReleased)
                        return

                    if (callback != null)
                        notifyFailure(callback, apiIndex, errorMessage, callbackId)
                }
            }, object : InterceptorCallback {
                // Only logs; in this case the method itself sends nothing to callback.
                override fun onConsumed() {
                    if (isEnabled(LogType.E))
                        logE("API($apiIndex) <-- (FAILED) intercepted")
                }

                // Timing starts here, so the measured time covers the plugin call and the delivery
                // of the callback.
                override fun onNext() {
                    val startTime = System.currentTimeMillis()
                    TUNIApiManager.call(info.pluginUniContext, info.module, info.method,
                        info.params, ITUNIChannelCallback<String> {
                            if (miniApp.isReleased)
                                return@ITUNIChannelCallback

                            // The raw result goes into info before interceptResult, which reads it
                            // from there.
                            info.result = it
                            val resultJson = interceptor.interceptResult(info)
                            if (callback != null)
                                notifySuccess(callback, apiIndex, resultJson, callbackId)

                            // Report calls with large payloads or slow responses
                            val jsonLength = GZLBasicTrackUtils.calculateStringKB(info.params) + GZLBasicTrackUtils.calculateStringKB(resultJson)
                            // Sizes of params and result are added up. For example, 60 and 50 give
                            // 110, which is reported even though each alone is under 100.
                            val finishTime = System.currentTimeMillis() - startTime
                            if (jsonLength > 100 || finishTime > 100) {
                                GZLMiniAppTrackUtils.tttFunctionError(miniAppId, finishTime, jsonLength, info.module, info.method)
                            }
                    }, { errorMessage ->
                            if (miniApp.isReleased)
                                // Leaves only this failure lambda, skipping delivery for a
                                // released app.
                                return@call

                            if (callback != null)
                                notifyFailure(callback, apiIndex, errorMessage, callbackId)
                        })
                }
            })
    }

    /**
     * A null result, for example one erased by interceptResult, is downgraded to an INTERNAL_ERROR
     * failure instead of an empty success.
     */
    private fun notifySuccess(callback: IApiResultCallback<ApiResultSpec>, apiIndex: Int, result: String?, callbackId: String) {
        if (result != null) {
            if (isEnabled(LogType.I))
                logI("API($apiIndex) <-- (SUCCESS)")
            callback.onSuccess(ApiResultSpec.fromString(result, true), callbackId)
        } else {
            if (isEnabled(LogType.E))
                logE("API($apiIndex) <-- (FAILED) result is null")
            val errorData = TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR)
            callback.onFail(ApiResultSpec.fromObject(errorData, false), callbackId)
        }
    }

    /**
     * A non-null message is passed on as the failure payload as it is; a null message becomes a
     * generic INTERNAL_ERROR object.
     */
    private fun notifyFailure(callback: IApiResultCallback<ApiResultSpec>, apiIndex: Int, message: String?, callbackId: String) {
        if (isEnabled(LogType.E))
            logE("API($apiIndex) <-- (FAILED) $message")

        if (message != null) {
            callback.onFail(ApiResultSpec.fromString(message, false), callbackId)
        } else {
            val errorData = TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR)
            callback.onFail(ApiResultSpec.fromObject(errorData, false), callbackId)
        }
    }
}
