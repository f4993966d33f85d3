package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.login.ExternalLoginError

/**
 * UC动作监听器接口
 * 用于监听和响应UC页面相关的动作
 */
interface UcActionListener {
    
    /**
     * 当登录成功时调用
     */
    fun onLoginSuccess()
    
    /**
     * 当登录失败时调用
     * @param error 登录错误信息
     */
    fun onLoginFailed(error: ExternalLoginError)
    
    /**
     * 当UC支付页面请求时调用
     * @param albumId 专辑id
     */
    fun onUcPayRequested(albumId: String)
    
    /**
     * 当UC播放器页面请求时调用
     * @param playerData 播放器页面启动参数
     */
    fun onUcPlayerRequested(playerData: PlayerRequestData)
}
