/*
 * Carries the outcome of one login attempt. The success factory leaves error empty. The failure
 * factory drops any token and leaves message empty. Callers should check isSuccess before reading
 * either text.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.bean.TokenInfo

/**
 * 登录结果数据类
 */
data class LoginResult(
    val isSuccess: Boolean,
    val loginType: LoginType,
    val tokenInfo: TokenInfo? = null,
    val message: String = "",
    val error: String = ""
) {
    companion object {
        fun success(loginType: LoginType, tokenInfo: TokenInfo? = null, message: String = "登录成功") = 
            LoginResult(true, loginType, tokenInfo, message)
        
        fun failure(loginType: LoginType, error: String) = 
            LoginResult(false, loginType, null, "", error)
    }
}
