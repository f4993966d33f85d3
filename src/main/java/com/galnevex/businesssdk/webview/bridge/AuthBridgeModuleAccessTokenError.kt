/*
 * Reports a failed access-token fetch to the waiting bridge callback through BridgeErrorReporter.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory

/**
 * 获取访问令牌失败
 */
internal class AuthBridgeModuleAccessTokenError(
    private val callback: JSBridgeCallback,
    private val e: Exception
) {
    operator fun invoke() {
        // Code 3003 marks token failures; the user-info failure classes use 3004.
        BridgeErrorReporter.report(e, StringBuilderFactory.create("获取访问令牌失败: "), callback, 3003)
    }
}
