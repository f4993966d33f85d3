package com.galnevex.businesssdk.login

/**
 * 外部登录监听器接口
 */
interface ExternalLoginListener {
    /**
     * 登录成功回调
     */
    fun onLoginSuccess(loginStatus: LoginStatus)
    
    /**
     * 登录失败回调
     */
    fun onLoginFailed(error: String, errorCode: ExternalLoginError)
    
    /**
     * 登出回调
     */
    fun onLogout()
}
