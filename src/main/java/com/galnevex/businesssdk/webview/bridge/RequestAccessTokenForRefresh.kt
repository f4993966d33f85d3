package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 获取访问令牌
 */
internal fun requestAccessTokenForRefresh(): String =
    UserRepository.getAccessToken()
        .blockingGet()
