/*
 * Sends the refreshed token map to the bridge callback as a success result.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 刷新token成功
 */
internal class AuthBridgeModuleRefreshedTokenSuccess(
    private val callback: JSBridgeCallback,
    private val refreshedTokenInfo: Map<String, Any>
) {
    operator fun invoke() {
        // The map is passed on as given; the caller decides its contents.
        callback.onSuccess(refreshedTokenInfo)
    }
}
