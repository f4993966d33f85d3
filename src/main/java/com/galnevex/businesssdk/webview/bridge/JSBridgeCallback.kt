package com.galnevex.businesssdk.webview.bridge

/**
 * Answer channel of one H5 call: the result or an error code with its message goes back to the
 * page's callback.
 */
interface JSBridgeCallback {
    fun getCallbackId(): String

    fun getCallbackName(): String?

    fun onSuccess(result: Any?)

    fun onError(errorCode: Int, errorMessage: String)
}
