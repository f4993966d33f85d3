package com.zenlanex.smart.gzlminiapp.smart_api.utils

import com.zenlanex.smart.gzlminiapp.smart_api.bean.ReceiveRequestCacheRes

/**
 * Holds, per request id, the callback that receives a request's cached answer before the network
 * answers.
 */
interface GZLRequestCacheManager {
    fun putRequestCacheCallback(requestId: String?, callback: Callback?)

    fun removeRequestCacheCallback(requestId: String?)

    fun triggerRequestCacheCallback(mRes: Map<String, Any?>, requestId: String?)

    interface Callback {
        fun onSuccess(requestId: String?, res: ReceiveRequestCacheRes)
    }
}
