package com.zenlanex.smart.gzlminiapp.smart.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayTokenListener
import com.calverex.sdk.user.api.IHighwayTokenCallback

/** Hands the user plugin's highway token answer on to the container's listener. */
internal fun requestHighwayTokenListener(listener: OnHighwayTokenListener): IHighwayTokenCallback =
    object : IHighwayTokenCallback {
        override fun onSuccess(token: String?) {
            listener.onSuccess(token)
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            listener.onFailure(errorCode ?: "", errorMsg ?: "")
        }
    }
