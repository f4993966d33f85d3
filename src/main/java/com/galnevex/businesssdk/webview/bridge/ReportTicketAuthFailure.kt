/*
 * Reports a failed ticket authentication with code 3000 through BridgeErrorReporter, then emits
 * onLoginFailed. Each of the two calls gets its own newly created prefix builder.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.ExceptionMessageFormatter

/**
 * 报告登录失败
 */
internal fun reportTicketAuthFailure(
    callback: JSBridgeCallback,
    e: Exception,
    module: AuthBridgeModule
) {
    BridgeErrorReporter.report(
        e,
        StringBuilderFactory.create("登录票据认证失败: "),
        callback,
        3000
    )
    module.webView.notifyEvent("onLoginFailed",
        "LoginModule",
        ExceptionMessageFormatter.format(e, StringBuilderFactory.create("登录票据认证失败: "))
    )
}
