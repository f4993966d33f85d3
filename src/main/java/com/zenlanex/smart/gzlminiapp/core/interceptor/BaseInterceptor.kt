package com.zenlanex.smart.gzlminiapp.core.interceptor

import com.alibaba.fastjson.JSONObject
import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

/** An API call of a mini app as the checks see it; result is the API's answer once there is one. */
class InterceptorInfo(
    @JvmField val pluginUniContext: TUNIContext?,
    @JvmField val miniAppId: String?,
    @JvmField val module: String,
    @JvmField val method: String,
    @JvmField var params: String?
) {
    @JvmField
    var result: String? = null
}

/**
 * A check of the API calls of a mini app (or widget): lets a call go on (NEXT) or answers it itself
 * (CONSUMED, with an error to the caller).
 */
abstract class BaseInterceptor {
    enum class DealAction {
        NEXT,
        CONSUMED
    }

    /** The mini app the calls come from (null when it is gone). */
    open fun notifyUpdate(miniApp: MiniApp?) {}

    /** The info of the app the calls come from, before a mini app exists (widgets). */
    open fun updateMiniAppInfo(info: MiniAppInfo?) {}

    abstract fun onInterceptApi(info: InterceptorInfo, callback: IGZLResultCallback2<String>?): DealAction

    /** Checks asynchronously; by default the same as onInterceptApi. */
    open fun onInterceptApiAsync(info: InterceptorInfo, callback: IGZLResultCallback2<String>?, chainCallback: InterceptorCallback) {
        if (onInterceptApi(info, callback) == DealAction.NEXT) chainCallback.onNext() else chainCallback.onConsumed()
    }

    /** The answer to hand back for the call; by default the API's result as it stands. */
    open fun onInterceptResult(info: InterceptorInfo): String? = info.result

    /** The value under [key] in the call's JSON params; null when it is missing or the params are no JSON. */
    protected fun getParamByKey(param: String?, key: String): String? =
        if (param.isNullOrEmpty()) null else runCatching { JSONObject.parseObject(param)?.getString(key) }.getOrNull()

    /** Answers the caller with the error, as the plugins' error JSON. */
    fun IGZLResultCallback2<String>?.callbackFailResult(error: TUNIPluginError) {
        this ?: return
        onFail(JSONObject().apply {
            put("errorCode", error.code)
            put("errorMsg", error.msg)
        }.toJSONString())
    }
}
