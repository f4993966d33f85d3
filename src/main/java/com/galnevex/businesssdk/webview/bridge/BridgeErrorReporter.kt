package com.galnevex.businesssdk.webview.bridge

/**
 * Sends a failed call's error to the H5 callback: the prefix followed by the exception's message.
 */
object BridgeErrorReporter {

    @JvmStatic
    fun report(e: Throwable, prefix: StringBuilder, callback: JSBridgeCallback?, errorCode: Int) {
        callback?.onError(errorCode, prefix.append(e.message).toString())
    }

    @JvmStatic
    fun reportError(e: Throwable, prefix: StringBuilder, callback: JSBridgeCallback?, errorCode: Int) {
        report(e, prefix, callback, errorCode)
    }
}
