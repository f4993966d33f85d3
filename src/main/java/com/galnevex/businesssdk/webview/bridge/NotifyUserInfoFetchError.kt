/*
 * Reports a failed user-info fetch to the module and the web view.
 */
package com.galnevex.businesssdk.webview.bridge

import org.json.JSONObject

internal fun notifyUserInfoFetchError(module: AuthBridgeModule, e: Exception) {
    // The code is 3003 when the message mentions token in any case, and 3004 otherwise, including
    // a null message.
    val errorCode = if (e.message?.contains("token", ignoreCase = true) == true) {
        3003
    } else {
        3004
    }
    module.handleError("获取用户信息失败", e, errorCode)
    module.webView.notifyEvent("onError",
        "LoginModule",
        JSONObject().apply {
            put("message", "获取用户信息失败: ${e.message}")
        }.toString()
    )
}
