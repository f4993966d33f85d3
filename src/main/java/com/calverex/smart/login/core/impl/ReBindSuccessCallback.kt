/*
 * Adapts an IResultCallback to an ILoginSdkCallback for rebind results: both onSuccess and onError
 * end in onSuccess with a new Any, and a null callback drops the result.
 */
package com.calverex.smart.login.core.impl

import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.sdk.api.IResultCallback

class ReBindSuccessCallback(private val callback: ILoginSdkCallback<Any>?): IResultCallback {
    override fun onError(no: String?, message: String?) {
        callback?.onSuccess(Any())
    }

    override fun onSuccess() {
        callback?.onSuccess(Any())
    }
}
