package com.galnevex.businesssdk.login

/**
 * 登录状态数据类
 */
data class LoginStatus(
    val isLogin: Boolean,
    val loginType: LoginType,
    val hasValidToken: Boolean,
    val hasUserProfile: Boolean,
    val accessToken: String?
)
