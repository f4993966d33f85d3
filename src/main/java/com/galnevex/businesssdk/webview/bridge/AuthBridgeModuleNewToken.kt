/*
 * Gets a new access token string from UserRepository synchronously.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 获取新的token信息
 */
internal class AuthBridgeModuleNewToken {
    operator fun invoke(): String {
        // Blocks until the repository emits; a failure comes out as an exception.
        return UserRepository.getAccessToken().blockingGet()
    }
}
