/*
 * Sends the token map to the bridge callback as a success result, without changing it.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 返回token信息
 */
internal class AuthBridgeModuleTokenSuccess(
    private val callback: JSBridgeCallback,
    private val tokenInfo: Map<String, Any>
) {
    operator fun invoke() {
        callback.onSuccess(tokenInfo)
    }
}
