/*
 * Tells the callback that the token refresh succeeded but getting the data failed.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 刷新token成功但获取数据失败
 */
internal class AuthBridgeModuleRefreshedTokenDataError(
    private val callback: JSBridgeCallback
) {
    operator fun invoke() {
        // Calls onError directly with code 1000 and does not use BridgeErrorReporter.
        callback.onError(1000, "刷新token成功但获取数据失败")
    }
}
