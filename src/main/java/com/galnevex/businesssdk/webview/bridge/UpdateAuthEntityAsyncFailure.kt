/*
 * Reports a failed auth update to the callback through BridgeErrorReporter with code 3003 and the
 * message prefix built here.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory

fun updateAuthEntityAsyncFailure(callback: JSBridgeCallback, e: Exception) {
    val errorMessage = StringBuilderFactory.create("更新认证信息失败: ")
    BridgeErrorReporter.report(e, errorMessage, callback, 3003)
}
