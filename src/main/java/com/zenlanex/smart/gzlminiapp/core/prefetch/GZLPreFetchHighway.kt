/*
 * Sends one prefetch request through the highway API wrapper and hands the raw result to the
 * callback, or null when the request cannot be sent or fails. It rejects beans without a method,
 * then builds string parameters from data and extData through mappingData. It passes those
 * parameters, with the mini app's context, to GZLWrapper.apiRequestByHighway.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLPreFetchBean
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayRequestCallback

class GZLPreFetchHighway : IGZLPreFetchRequest {
    override fun type(): PreFetchAPIType {
        return PreFetchAPIType.HIGHWAY
    }

    override fun request(
        preFetch: GZLPreFetchBean,
        miniApp: MiniApp,
        callback: IGZLResultCallback<Any>
    ) {
        // Without a method the request is dropped and the callback gets null.
        if (preFetch.method.isNullOrEmpty()) {
            GZLLog.w(
                IGZLPreFetchRequest.TAG,
                "request failed api: ${preFetch.api}" +
                    " method is null"
            )
            callback.callback(null)
            return
        }

        val params = mutableMapOf<String, String>()
        // mappingData throws IllegalArgumentException for a required placeholder that resolves to
        // empty; it is not caught here, so the caller gets the exception instead of a null
        // callback.
        params.putAll(mappingData(preFetch.data, miniApp))
        if (!preFetch.extData.isNullOrEmpty()) {
            // extData is added after data, so it wins on duplicate keys; e.g. data {a: 1} and
            // extData {a: 2} give a=2.
            params.putAll(mappingData(preFetch.extData, miniApp))
        }

        // The check above ensures method is non-empty here, so the !! does not throw.
        GZLWrapper.apiRequestByHighway(miniApp.pluginUniContext, preFetch.api, params, preFetch.method!!, object : OnHighwayRequestCallback {
            override fun onSuccess(resultData: Any) {
                callback.callback(resultData)
            }

            // Only the message is logged; errorCode is not passed on, and the callback just
            // receives null.
            override fun onFailure(errorCode: String, errorMessage: String) {
                GZLLog.w(IGZLPreFetchRequest.TAG, "request failed api: ${preFetch.api}  error: $errorMessage")
                callback.callback(null)
            }
        })
    }
}
