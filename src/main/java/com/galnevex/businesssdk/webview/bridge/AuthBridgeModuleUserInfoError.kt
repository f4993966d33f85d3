/*
 * Reports a failed user-info fetch to the bridge callback with code 3004.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory

/**
 * 获取用户信息失败
 */
internal class AuthBridgeModuleUserInfoError(
    private val callback: JSBridgeCallback,
    private val e: Exception
) {
    operator fun invoke() {
        // Shares its message prefix and code with AuthBridgeModuleRefreshError.
        BridgeErrorReporter.report(e, StringBuilderFactory.create("获取用户信息失败: "), callback, 3004)
    }
}
