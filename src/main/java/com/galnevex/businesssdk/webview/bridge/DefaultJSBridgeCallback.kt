/*
 * Adapts two lambdas to JSBridgeCallback: onSuccess and onError pass their arguments unchanged to
 * the handlers given at construction, and the id and optional name come back as stored.
 */
package com.galnevex.businesssdk.webview.bridge

class DefaultJSBridgeCallback(
    private val callbackId: String,
    private val callbackName: String? = null,
    private val successHandler: (Any?) -> Unit,
    private val errorHandler: (Int, String) -> Unit
) : JSBridgeCallback {

    override fun getCallbackId() = callbackId

    override fun getCallbackName() = callbackName

    override fun onSuccess(result: Any?) {
        successHandler(result)
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        errorHandler(errorCode, errorMessage)
    }
}
