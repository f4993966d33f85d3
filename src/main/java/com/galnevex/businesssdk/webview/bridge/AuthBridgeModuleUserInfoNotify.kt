/*
 * Returns user info to the requesting callback, then broadcasts the same map to the page as an
 * onUserInfoUpdated event.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 返回用户信息并发送通知
 */
internal class AuthBridgeModuleUserInfoNotify(
    private val callback: JSBridgeCallback,
    private val userInfoMap: Map<String, Any>,
    private val module: AuthBridgeModule
) {
    operator fun invoke() {
        callback.onSuccess(userInfoMap)
        // Runs after the direct reply and is sent with the LoginModule argument.
        module.webView.notifyEvent("onUserInfoUpdated", "LoginModule", userInfoMap)
    }
}
