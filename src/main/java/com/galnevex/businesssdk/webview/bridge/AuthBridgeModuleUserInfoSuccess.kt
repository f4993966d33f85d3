/*
 * Returns user info to the bridge callback without sending the update event that
 * AuthBridgeModuleUserInfoNotify also sends.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 返回用户信息
 */
internal class AuthBridgeModuleUserInfoSuccess(
    private val callback: JSBridgeCallback,
    private val userInfoMap: Map<String, Any>
) {
    operator fun invoke() {
        callback.onSuccess(userInfoMap)
    }
}
