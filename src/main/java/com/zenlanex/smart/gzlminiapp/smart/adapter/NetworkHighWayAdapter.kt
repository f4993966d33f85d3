/*
 * Adapts the mini-app's highway request interface to the platform's HighwayBusiness, mini-kit
 * channel and user plugin. Both asyncRequest overloads copy HighwayApiParams into ApiParams and
 * start an asynchronous request. Each result is wrapped with the request id by wrapHighwayResponse
 * and passed to the OnResponseListener, and the business is then destroyed. The cache-aware
 * overload also turns on response caching and can hand an early cached result to
 * GZLWrapper.requestCacheManager under the caller's requestId instead. apiRequestByHighway
 * forwards to TUNIMiniKit with separate success and failure channel callbacks, and the token
 * methods read the stored access token or ask the user plugin for a new one.
 */
package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.ApiRequestCacheBean
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.HighwayApiParams
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkHighWayAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayRequestCallback
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayTokenListener
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.calverex.android.universal.base.ITUNIWrapChannelCallback
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.cache.CachePolicy
import com.calverex.smart.android.network.highway.HighwayBusiness
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.network.util.ThingHighwayUtil
import com.calverex.smart.cbt.TUNIMiniKit
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestBean
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestResponse

class NetworkHighWayAdapter : INetworkHighWayAdapter {
    override fun <T : Any?> asyncRequest(
        params: HighwayApiParams,
        clz: Class<T>,
        listener: OnResponseListener<T>) {
        // Any exception while building the parameters or starting the request is only logged, and
        // the listener then receives no call at all.
        try {
            val business = HighwayBusiness()
            val apiParams = ApiParams(params.url, params.version)
            apiParams.httpMethod = params.httpMethod
            // A null businessParams becomes an empty JSON object, so the request always carries a
            // business map.
            apiParams.businessParams = JSONObject(params.businessParams ?: emptyMap<String, Any>())
            apiParams.commonParams = params.commonParams
            business.asyncRequest(apiParams, clz, object : HighwayBusiness.ResultListener {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Any?, apiName: String?) {
                    // The cast to T? is unchecked because of type erasure, so a result of the
                    // wrong type only fails where the listener uses it.
                    listener.onFailure(wrapHighwayResponse(bizResponse, apiParams), bizResult as T?, apiName)
                    // The business is destroyed only after the listener returns, releasing it once
                    // its single result has been delivered.
                    business.onDestroy()
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Any?, apiName: String?) {
                    listener.onSuccess(wrapHighwayResponse(bizResponse, apiParams), bizResult as T?, apiName)
                    business.onDestroy()
                }
            })
        } catch (e: Exception) {
            L.e("asyncRequest", e.toString())
        }
    }

    override fun<T : Any?> asyncRequest(
        params: HighwayApiParams,
        cache: ApiRequestCacheBean,
        clz: Class<T>,
        listener: OnResponseListener<T>) {
        try {
            val business = HighwayBusiness()
            val apiParams = ApiParams(params.url, params.version)
            apiParams.httpMethod = params.httpMethod
            apiParams.businessParams = JSONObject(params.businessParams ?: emptyMap<String, Any>())
            apiParams.commonParams = params.commonParams
            // Caching is enabled whenever requestId is non-null, even when it is empty; without a
            // requestId the request runs uncached.
            if (cache.requestId != null) {
                apiParams.enableCache = true
                // The match is exact and case-sensitive, so a null or unknown policy such as
                // "cache_else_network" falls back to CACHE_THEN_NETWORK.
                apiParams.cachePolicy =
                    when (cache.policy) {
                        "CACHE_THEN_NETWORK" -> CachePolicy.CACHE_THEN_NETWORK
                        "CACHE_ELSE_NETWORK" -> CachePolicy.CACHE_ELSE_NETWORK
                        "NETWORK_ONLY" -> CachePolicy.NETWORK_ONLY
                        else -> CachePolicy.CACHE_THEN_NETWORK
                    }
                // With a requestId set, timestamp must be non-null; otherwise this throws, the
                // catch below only logs it, and no listener is called.
                apiParams.cacheTime = cache.timestamp!!
            }

            business.asyncRequest(apiParams, clz, object : HighwayBusiness.ResultListener {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Any?, apiName: String?) {
                    listener.onFailure(wrapHighwayResponse(bizResponse, apiParams), bizResult as T?, apiName)
                    business.onDestroy()
                }

                // A cached delivery does not destroy the business, so a later network result can
                // still arrive through this same listener. Under CACHE_ELSE_NETWORK a cached
                // result is final and is delivered to the listener.
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Any?, apiName: String?) {
                    // Cached results are delivered through the registered request cache callback
                    if (bizResponse!!.isFormCache &&
                        apiParams.cachePolicy != CachePolicy.CACHE_ELSE_NETWORK &&
                        cache.requestId != null &&
                        !TextUtils.isEmpty(cache.requestId)
                    ) {
                        // This branch runs only for a cached response whose policy is not
                        // CACHE_ELSE_NETWORK and whose requestId is non-empty.
                        L.d("asyncRequest", "isFormCache, requestId: ${cache.requestId}")
                        // The keys data, api and result are the ones triggerRequestCacheCallback
                        // reads when it builds the cache response.
                        val mRes = mutableMapOf<String, Any>()
                        try {
                            mRes["data"] = bizResult!!
                            mRes["api"] = apiName!!
                            // If the string does not parse, or the parse yields null, the catch
                            // stores the raw string as result. A null bizResult or apiName also
                            // lands in the catch, keeping only the keys set before it.
                            mRes["result"] = JSON.parse(bizResult.toString())!!
                        } catch (e: Exception) {
                            L.e("asyncRequest isFormCache error", e.toString())
                            mRes["result"]=bizResult.toString()
                        }

                        // The callback registered for this id is called once and then removed; if
                        // none is registered, the cached result is dropped.
                        GZLWrapper.requestCacheManager.triggerRequestCacheCallback(mRes, cache.requestId)
                    } else {
                        // Any pending cache callback for this id is dropped before the final
                        // result goes to the listener, so it cannot fire afterwards.
                        if (cache.requestId != null) GZLWrapper.requestCacheManager.removeRequestCacheCallback(cache.requestId)
                        listener.onSuccess(wrapHighwayResponse(bizResponse, apiParams), bizResult as T?, apiName)
                        business.onDestroy()
                    }
                }
            })

        } catch (e: Exception) {
            L.e("asyncRequest", e.toString())
        }
    }

    /**
     * Converts the response through ResWrapperUtils and copies apiParams.requestId onto the
     * wrapper that the listener receives.
     */
    private fun wrapHighwayResponse(bizResponse: BusinessResponse?, apiParams: ApiParams): BusinessResponseWrapper {
        return ResWrapperUtils.toWrapperResponse(bizResponse).also {
            it.requestId = apiParams.requestId
        }
    }

    override fun apiRequestByHighway(
        context: TUNIContext,
        api: String,
        params: Map<String, Any>,
        method: String,
        callback: OnHighwayRequestCallback) {
        TUNIMiniKit.instance(context).apiRequestByHighway(
            HighwayRequestBean().apply {
                this.api=api
                data=params
                this.method=method
            },
            object : ITUNIWrapChannelCallback<ThingPluginResult<HighwayRequestResponse?>?>() {
                override fun callback(result: ThingPluginResult<HighwayRequestResponse?>?) {
                    // Success is forwarded only when result, data and thing_json_ are all
                    // non-null; otherwise the caller's callback is never invoked.
                    result?.data?.thing_json_?.let{
                        callback.onSuccess(it)
                    }
                }
            },
            object : ITUNIWrapChannelCallback<ThingPluginResult<Any?>?>() {
                override fun callback(result: ThingPluginResult<Any?>?) {
                    // A missing result, code or message is reported as an empty string, so
                    // onFailure always gets two non-null strings.
                    callback.onFailure(result?.errorCode?.toString()?:"",result?.errorMsg?:"")
                }
        })
    }

    override fun getAccessToken(): String? {
        return ThingHighwayUtil.getAccessToken()
    }

    override fun get_CONST_ACCESS_TOKEN_KEY(): String? {
        // Returns the fixed parameter name under which the access token is sent.
        return "access_token"
    }

    override fun requestHighwayToken(listener: OnHighwayTokenListener) {

        // Each missing plugin layer reports failure with code "-1" and ends the call; the returned
        // value is just the Unit from onFailure.
        val manager = PluginManager.service(IThingUserAggregationPlugin::class.java)
            ?: return listener.onFailure("-1", "IThingUserAggregationPlugin is null.")

        val highway = manager.userHighwayManager ?: return listener.onFailure("-1", "IUserHighwayPlugin is null.")

        highway.requestHighwayToken(requestHighwayTokenListener(listener))
    }
}
