/*
 * Both asyncRequest and syncRequest build the same form POST, with the params turned into JSON and
 * the container version header that EnvSettingAdapter keeps. toResult then turns the HTTP answer
 * into a BusinessResultWrapper. Every transport, HTTP or parse error becomes a result built by
 * failure. deliver posts asynchronous answers to the main thread and picks onSuccess or onFailure
 * from the wrapper's success flag.
 */
package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResultWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.http.ProxyUrlConstants
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The container's cloud API calls, sent through the host app's own Retrofit client to its iot
 * domain: the API name, its version and the parameters as JSON. The answer carries success,
 * errorCode, errorMsg, status and result; result is parsed into the caller's class.
 */
class NetworkAdapter : INetworkAdapter {
    /**
     * Retrofit builds a form POST to api.json from this, with the fields a, v and postData.
     */
    private interface MiniAppApiService {
        /**
         * The two host constants are joined into one header line; an annotation argument must be a
         * compile-time constant, so both must stay const.
         */
        @Headers(ProxyUrlConstants.DOMAIN_NAME_HEADER + ProxyUrlConstants.IOT_DOMAIN)
        @FormUrlEncoded
        @POST("api.json")
        fun request(
            @Field("a") api: String,
            @Field("v") version: String,
            @Field("postData") postData: String,
            @Header("container-version") containerVersion: String?
        ): Call<String>
    }

    /**
     * It is created on the first request, not when MiniAppHostConfig.create builds the adapter.
     */
    private val service: MiniAppApiService by lazy {
        NetWorkManager.getInstance().builder(MiniAppApiService::class.java)
    }

    /** The client for the container's downloads, built once. */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * deliver uses this handler so that listeners run on the main thread, whatever thread Retrofit
     * calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both request kinds share this call. Null params are sent as "{}". The header is read on each
     * call, so a value set later by setContainerVersionHeader applies to the next request, and
     * Retrofit leaves a null header out.
     */
    private fun call(api: String, version: String, params: Map<String, Any?>?): Call<String> =
        service.request(api, version, JSON.toJSONString(params ?: emptyMap<String, Any?>()),
            EnvSettingAdapter.containerVersionHeader)

    /** The listener is called on the main thread. */
    override fun <T> asyncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>,
        listener: OnResponseListener<T>?
    ) {
        // Both outcomes go through deliver, because an HTTP 200 can still carry success false in
        // its body.
        call(api, version, params).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                deliver(api, toResult(response, clz), listener)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A transport error becomes a failure coded with the exception's simple class
                // name, e.g. SocketTimeoutException, and its message.
                deliver(api, failure(t.javaClass.simpleName, t.message), listener)
            }
        })
    }

    /**
     * This blocks the calling thread until the answer arrives. On Android's main thread the
     * network call throws, and that exception comes back as a failure result. The method never
     * returns null.
     */
    override fun <T> syncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>
    ): BusinessResultWrapper<T>? {
        // Exceptions from execute end here as a failure; toResult catches its own parse errors.
        return try {
            toResult(call(api, version, params).execute(), clz)
        } catch (e: Exception) {
            failure(e.javaClass.simpleName, e.message)
        }
    }

    /**
     * This is a separate default client, not the one behind service, handed out as Any; callers
     * must cast it to OkHttpClient.
     */
    override fun getOkHttpClient(): Any = okHttpClient

    /**
     * A null listener drops the result. The api name is passed as the origin argument.
     */
    private fun <T> deliver(api: String, result: BusinessResultWrapper<T>, listener: OnResponseListener<T>?) {
        listener ?: return
        mainHandler.post {
            // Only an explicit true counts as success; a null response wrapper goes to onFailure.
            if (result.bizResponse?.isSuccess == true) {
                listener.onSuccess(result.bizResponse, result.bizResult, api)
            } else {
                listener.onFailure(result.bizResponse, result.bizResult, api)
            }
        }
    }

    /**
     * An HTTP error or an empty body fails with the status code as text, e.g. "502" and its reason
     * phrase.
     */
    private fun <T> toResult(response: Response<String>, clz: Class<T>): BusinessResultWrapper<T> {
        val body = response.body()
        if (!response.isSuccessful || body.isNullOrEmpty()) {
            return failure(response.code().toString(), response.message())
        }
        return try {
            // A body that is not a JSON object throws here and becomes a failure named after the
            // exception.
            val json = JSON.parseObject(body)
            val wrapper = BusinessResponseWrapper()
            // getBooleanValue gives false when the key is missing, so an answer without success is
            // a failure.
            wrapper.setSuccess(json.getBooleanValue("success"))
            wrapper.errorCode = json.getString("errorCode")
            wrapper.errorMsg = json.getString("errorMsg")
            wrapper.status = json.getString("status")
            // For any clz other than String, result is written back to JSON and then parsed as
            // clz.
            val result = json["result"]
            @Suppress("UNCHECKED_CAST")
            val data: T? = when {
                // A missing or null result gives null data, even when success is true.
                result == null -> null
                // A text result is kept as is, and an object is turned into its JSON text, e.g.
                // result {"a":1} gives the string {"a":1}.
                clz == String::class.java -> (result as? String ?: JSON.toJSONString(result)) as T
                else -> JSON.parseObject(JSON.toJSONString(result), clz)
            }
            // requestId is never set on this wrapper, so it stays null.
            BusinessResultWrapper(wrapper, data)
        } catch (e: Exception) {
            failure(e.javaClass.simpleName, e.message)
        }
    }

    /**
     * Every error path uses this result: success false, the given code and message, and no data.
     */
    private fun <T> failure(code: String?, message: String?): BusinessResultWrapper<T> {
        val wrapper = BusinessResponseWrapper()
        wrapper.setSuccess(false)
        wrapper.errorCode = code
        wrapper.errorMsg = message
        return BusinessResultWrapper(wrapper, null)
    }
}
