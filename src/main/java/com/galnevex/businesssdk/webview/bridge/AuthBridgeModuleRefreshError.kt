/*
 * Reports a failed user-info refresh to the bridge callback through BridgeErrorReporter.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory

/**
 * 刷新用户信息失败
 */
internal class AuthBridgeModuleRefreshError(
    private val callback: JSBridgeCallback,
    private val refreshError: Exception
) {
    operator fun invoke() {
        // Uses the same message prefix and code 3004 as AuthBridgeModuleUserInfoError, so both
        // failures are reported alike.
        BridgeErrorReporter.report(refreshError, StringBuilderFactory.create("获取用户信息失败: "), callback, 3004)
    }
}
