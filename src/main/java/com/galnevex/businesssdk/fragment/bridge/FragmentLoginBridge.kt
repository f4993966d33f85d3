/*
 * Exposes login operations to fragment-side callers by launching each request on the bridge
 * manager's coroutine scope and running the blocking work on the IO dispatcher. Ticket and mobile
 * login wait on RxJava results from LoginManager, then report through both a bridgeManager event
 * and the optional callback. Profile, token, login type and status queries answer only through the
 * callback. Logout goes through LoginManager and then wipes the CacheManager cache. No call order
 * is required: initialize and release only log, and the only state held is the UserManager and
 * CacheManager instances fetched when the bridge is built.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context

import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.login.LoginType
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录桥接器
 * 提供登录相关功能的桥接接口，支持票据认证、手机号登录、用户信息获取等
 */
class FragmentLoginBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {
    
    /**
     * Fetched once at construction and read by getUserInfo, getAccessToken and getLoginType.
     */
    private val userManager = UserManager.getInstance()
    /**
     * Used only by logout, which clears all of its cache after a completed logout call.
     */
    private val cacheManager = CacheManager.getInstance(context)
    
    companion object {
        private const val TAG = "FragmentLoginBridge"
    }
    
    /**
     * 初始化桥接器
     */
    fun initialize() {
        Logger.d(TAG, "FragmentLoginBridge初始化完成")
    }
    
    /**
     * 释放桥接器
     */
    fun release() {
        Logger.d(TAG, "FragmentLoginBridge已释放")
    }
    
    /**
     * 票据认证
     */
    fun ticketAuth(ticket: String, callback: FragmentCallback<String>? = null) {
        // Blank input such as "  " is rejected synchronously before any coroutine starts; with a
        // null callback the call then does nothing and no event is sent.
        if (ticket.isBlank()) {
            callback?.onError("票据不能为空")
            return
        }
        
        bridgeManager.coroutineScope.launch {
            try {
                // The Single is waited on with blockingGet inside the IO dispatcher, so the
                // launching coroutine suspends until the result arrives instead of blocking its
                // own thread.
                val result = withContext(Dispatchers.IO) {
                    LoginManager.loginWithTicket(ticket)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet()
                }
                
                // On success the event carries the original ticket while the callback receives the
                // result message; on failure both carry result.error.
                if (result.isSuccess) {
                    // 通知认证成功事件
                    bridgeManager.notifyEvent("onTicketAuthSuccess", ticket)
                    
                    callback?.onSuccess(result.message)
                } else {
                    // 通知认证失败事件
                    bridgeManager.notifyEvent("onTicketAuthError", result.error)
                    
                    callback?.onError(result.error)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "票据认证失败", e)
                // The event falls back to a fixed text when the exception has no message, whereas
                // the callback text embeds e.message as it is.
                val errorMsg = e.message ?: "认证失败"
                
                // 通知认证失败事件
                bridgeManager.notifyEvent("onTicketAuthError", errorMsg)
                
                callback?.onError("票据认证失败: ${e.message}")
            }
        }
    }
    
    /**
     * 手机号登录
     */
    fun loginWithMobile(mobile: String, callback: FragmentCallback<TokenInfo>? = null) {
        if (mobile.isBlank()) {
            callback?.onError("手机号不能为空")
            return
        }
        
        bridgeManager.coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    LoginManager.loginWithMobile(mobile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet()
                }
                
                if (result.isSuccess) {
                    // 通知登录成功事件
                    bridgeManager.notifyEvent("onMobileLoginSuccess", mobile)
                    
                    // The !! asserts that a successful result has token info; if it were null, the
                    // exception is caught below and reported as a mobile login error with the
                    // matching event.
                    callback?.onSuccess(result.tokenInfo!!)
                } else {
                    // 通知登录失败事件
                    bridgeManager.notifyEvent("onMobileLoginError", result.error)
                    
                    callback?.onError(result.error)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "手机号登录失败", e)
                val errorMsg = e.message ?: "登录失败"
                
                // 通知登录失败事件
                bridgeManager.notifyEvent("onMobileLoginError", errorMsg)
                
                callback?.onError("手机号登录失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: FragmentCallback<Profile?>) {
        bridgeManager.coroutineScope.launch {
            try {
                val userInfo = withContext(Dispatchers.IO) {
                    userManager.getProfile()
                }
                // A null profile is still delivered as success; failures are reported with error
                // code -1.
                callback.onSuccess(userInfo)
            } catch (e: Exception) {
                Logger.e(TAG, "获取用户信息失败", e)
                callback.onError("获取用户信息失败: ${e.message}", -1)
            }
        }
    }
    
    /**
     * 检查登录状态
     */
    fun checkLoginStatus(callback: FragmentCallback<Map<String, Any>>) {
        bridgeManager.coroutineScope.launch {
            try {
                val status = withContext(Dispatchers.IO) {
                    LoginManager.checkLoginStatus()
                }
                
                // Flattens the status object into plain values, with loginType sent as the enum's
                // name string rather than the enum itself.
                val statusMap = mapOf(
                    "isLogin" to status.isLogin,
                    "loginType" to status.loginType.name,
                    "hasValidToken" to status.hasValidToken,
                    "hasUserProfile" to status.hasUserProfile
                )
                
                callback.onSuccess(statusMap)
            } catch (e: Exception) {
                Logger.e(TAG, "检查登录状态失败", e)
                callback.onError("检查登录状态失败: ${e.message}")
            }
        }
    }
    
    /**
     * 退出登录
     */
    fun logout(callback: FragmentCallback<Boolean>? = null) {
        bridgeManager.coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // The cache is cleared only after blockingGet returns, so if logout throws,
                    // the cache is kept and neither the onUserLogout event nor onSuccess is sent.
                    LoginManager.logout()
                        .blockingGet().also {
                            // 清理缓存
                            cacheManager.clearAllCache()
                        }
                }
                
                // 通知退出登录事件
                bridgeManager.notifyEvent("onUserLogout")
                
                // The logout event is sent before the callback, and the callback receives the
                // Boolean that LoginManager.logout produced.
                callback?.onSuccess(result)
            } catch (e: Exception) {
                Logger.e(TAG, "退出登录失败", e)
                callback?.onError("退出登录失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取访问令牌
     */
    fun getAccessToken(callback: FragmentCallback<String?>) {
        bridgeManager.coroutineScope.launch {
            try {
                val token = withContext(Dispatchers.IO) {
                    userManager.getAccessToken()
                }
                // A null token counts as success, so callers must check for null themselves;
                // errors use code -1.
                callback.onSuccess(token)
            } catch (e: Exception) {
                Logger.e(TAG, "获取访问令牌失败", e)
                callback.onError("获取访问令牌失败: ${e.message}", -1)
            }
        }
    }
    
    /**
     * 获取登录类型
     */
    fun getLoginType(callback: FragmentCallback<LoginType>) {
        bridgeManager.coroutineScope.launch {
            try {
                val loginType = withContext(Dispatchers.IO) {
                    userManager.getLoginType()
                }
                callback.onSuccess(loginType)
            } catch (e: Exception) {
                Logger.e(TAG, "获取登录类型失败", e)
                // Errors here pass no explicit code, unlike getUserInfo and getAccessToken, which
                // pass -1.
                callback.onError("获取登录类型失败: ${e.message}")
            }
        }
    }
}
