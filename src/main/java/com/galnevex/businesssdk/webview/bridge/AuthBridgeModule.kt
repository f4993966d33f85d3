/*
 * Exposes login and token operations to JavaScript in a web view: handleCall takes a method name
 * and JSON params and answers through a JSBridgeCallback. Login checks, logout, login state and
 * token-info queries answer at once on the calling thread. Ticket auth, access-token fetch,
 * user-info fetch and the callback form of updateAuthEntity run in the shared IO coroutine scope,
 * then switch to Dispatchers.Main to hand their results to AuthBridgeDelivery. Login state lives
 * in the UserManager singleton, which these handlers read and overwrite. release cancels
 * coroutines still running in the scope.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 登录模块
 * 提供登录认证相关功能
 */
class AuthBridgeModule(internal val webView: IWebView) : JSBridgeModule {

    /**
     * Taken from the web view once, at construction; it is used to obtain the CacheManager
     * instance.
     */
    private val context: Context = webView.getContext()
    private val gson = Gson()
    private val cacheManager = CacheManager.getInstance(context)
    /**
     * Every asynchronous handler launches here, so release can cancel them together. Its
     * coroutines already start on the IO pool, which the nested withContext(Dispatchers.IO) blocks
     * keep.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // 用户管理器单例
    internal val userManager = UserManager.getInstance()

    override fun getModuleName(): String = "AuthBridge"

    /**
     * Holds the same ten names that the when in handleCall dispatches on; keep the two in step,
     * because a listed name with no when branch is answered with error 1004.
     */
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * A null callback is logged and the call returns without running any method, so every branch
     * below can rely on a non-null callback.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        // This try only guards the synchronous part of each handler. Exceptions thrown inside
        // launched coroutines never reach it and are handled by each coroutine's own catch.
        try {
            // 所有接口都是异步执行，强制要求callback参数
            if (callback == null) {
                Logger.e("AuthBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            // 根据方法名分发调用
            when (methodName) {
                "ticketAuth" -> handleTicketAuth(params, callback)
                "getAccessToken" -> handleGetAccessToken(callback)
                "getUserInfo" -> handleGetUserInfo(callback)
                "logout" -> handleLogout(callback)
                "getXMToken" -> handleGetXMToken(callback)
                "isUserLoggedIn" -> handleIsUserLoggedIn(callback)
                "requestExternalLogin" -> handleRequestExternalLogin(params, callback)
                "getLoginState" -> handleGetLoginState(callback)
                "updateAuthEntity" -> handleUpdateAuthEntity(params, callback)
                "getTokenInfo" -> handleGetTokenInfo(callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            // Synchronous failures of any handler are reported with the generic code 1000. Each
            // handler's own codes, such as 3004 or 3006, are used only when that handler catches
            // the failure itself.
            Logger.e("AuthBridgeModule", "Method call failed: $methodName", e)
            callback?.let {
                it.onError(1000, "方法调用失败: ${e.message}")
            }
        }
    }

    override fun initialize() {
        Logger.d("AuthBridgeModule", "Login module initialized")
    }

    override fun release() {
        // cancelChildren stops the running coroutines but leaves the scope's own job active, so
        // the module could still launch new work after release.
        coroutineScope.coroutineContext.cancelChildren()
        Logger.d("AuthBridgeModule", "Login module released")
    }

    /**
     * 处理票据认证
     */
    private fun handleTicketAuth(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "ticketAuth被调用")
        // A missing ticket falls back to an empty string, so a missing key and an empty value both
        // get error 1004 before any network work starts.
        val ticket = params.optString("ticket", "")
        if (ticket.isEmpty()) {
            callback.onError(1004, "登录票据不能为空")
            return
        }

        coroutineScope.launch {
            try {
                val ticketAuthData = withContext(Dispatchers.IO) {
                    AuthBridgeTicketAuthFlow.fetchTicketAuthData(ticket)
                }
                // The !! throws if the ticket response has no access token. That exception is
                // caught below and delivered through deliverTicketError instead of reaching the
                // caller.
                val profile = getUserProfileFromServer(ticketAuthData.accessToken!!)
                // uid appears twice: as the raw value at the top level and as a string inside
                // user_info. Null nickname and avatar become empty strings.
                val result = mapOf(
                    "access_token" to ticketAuthData.accessToken,
                    "refresh_token" to ticketAuthData.refreshToken,
                    "expires_in" to ticketAuthData.expiresIn,
                    "uid" to ticketAuthData.uid,
                    "user_info" to mapOf(
                        "uid" to ticketAuthData.uid.toString(),
                        "id" to profile.id,
                        "nickname" to (profile.nickname ?: ""),
                        "avatar_url" to (profile.avatarUrl ?: ""),
                        "is_vip" to profile.isVip,
                        "is_verified" to profile.isVerified,
                        "vip_expired_at" to profile.vipExpiredAt,
                    ),
                )
                // Delivery switches to the main thread, and the module is passed along as well as
                // the callback, which lets the delivery code reach the web view.
                withContext(Dispatchers.Main) {
                    AuthBridgeDelivery.deliverTicketAuth(callback, result, this@AuthBridgeModule)
                }
            } catch (e: Exception) {
                Logger.e("AuthBridgeModule", "登录票据认证失败", e)
                withContext(Dispatchers.Main) {
                    AuthBridgeDelivery.deliverTicketError(callback, e, this@AuthBridgeModule)
                }
            }
        }
    }

    /**
     * 获取访问令牌
     */
    private fun handleGetAccessToken(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "getAccessToken被调用")

        // Not being logged in is reported synchronously with 3006, and no coroutine is started.
        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }

        // 异步检查和刷新token
        coroutineScope.launch {
            try {
                // expires_in is compared as an absolute time in epoch milliseconds. The cached
                // token is returned only if more than 30000 ms remain. For example, with 20000 ms
                // left the code takes the refresh branch.
                val currentToken = userManager.getAccessToken()
                val tokenInfo = userManager.getTokenInfo()

                // 检查token是否还有效且不会很快过期（至少还有30秒）
                if (!currentToken.isNullOrEmpty() &&
                    tokenInfo != null &&
                    tokenInfo.expires_in > System.currentTimeMillis() + 30000
                ) {
                    // token有效，直接返回
                    val result = mapOf(
                        "access_token" to currentToken,
                        "expires_in" to tokenInfo.expires_in,
                        "from_cache" to true,
                    )

                    // from_cache=true tells the page that no server request was made.
                    withContext(Dispatchers.Main) {
                        AuthBridgeDelivery.deliverCachedToken(callback, result)
                    }
                } else {
                    // token无效或即将过期，从服务器获取新token
                    val newToken = withContext(Dispatchers.IO) {
                        // Builds an AuthBridgeModuleNewToken and invokes it immediately; its
                        // return value is sent to the page as access_token.
                        AuthBridgeModuleNewToken()()
                    }

                    // 获取更新后的token信息
                    val updatedTokenInfo = userManager.getTokenInfo()
                    // TokenInfo is read again after the refresh to get the new expiry. If it is
                    // still null, deliverMissingToken is sent even though a token value was
                    // returned.
                    if (updatedTokenInfo != null) {
                        val result = mapOf(
                            "access_token" to newToken,
                            "expires_in" to updatedTokenInfo.expires_in,
                            "from_cache" to false,
                        )

                        withContext(Dispatchers.Main) {
                            AuthBridgeDelivery.deliverToken(callback, result)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            AuthBridgeDelivery.deliverMissingToken(callback)
                        }
                    }
                }

            } catch (e: Exception) {
                Logger.e("AuthBridgeModule", "获取访问令牌失败", e)
                withContext(Dispatchers.Main) {
                    AuthBridgeDelivery.deliverError(callback, e)
                }
            }
        }
    }

    /**
     * Returns the stored profile when one exists. Otherwise it requests an access token and
     * fetches the profile from the server. Failures in that fetch path go to deliverRefreshError,
     * while failures outside it, such as getProfile throwing, go to deliverUserInfoError.
     */
    private fun handleGetUserInfo(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "getUserInfo被调用")

        // Same synchronous 3006 guard as getAccessToken; the cache is never consulted for a
        // logged-out user.
        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }

        // 异步获取用户信息，优先返回缓存
        coroutineScope.launch {
            try {
                // 首先尝试从缓存获取用户信息
                val cachedProfile = userManager.getProfile()
                if (cachedProfile != null) {
                    // uid comes from UserManager rather than from the profile, and from_cache
                    // marks which branch produced the data.
                    val cachedUserInfo = mapOf(
                        "uid" to userManager.getUid(),
                        "id" to cachedProfile.id,
                        "nickname" to (cachedProfile.nickname ?: ""),
                        "avatar_url" to (cachedProfile.avatarUrl ?: ""),
                        "is_vip" to cachedProfile.isVip,
                        "is_verified" to cachedProfile.isVerified,
                        "vip_expired_at" to cachedProfile.vipExpiredAt,
                        "from_cache" to true,
                    )

                    withContext(Dispatchers.Main) {
                        AuthBridgeDelivery.deliverCachedUserInfo(callback, cachedUserInfo)
                    }
                } else {
                    // 缓存无效，先刷新accessToken，再获取用户信息
                    try {
                        // 首先刷新accessToken
                        val newToken = withContext(Dispatchers.IO) {
                            // Runs on the IO pool; if it throws, the inner catch delivers a
                            // refresh error and the profile fetch is skipped.
                            requestAccessTokenForUserInfo()
                        }

                        // 使用新token获取用户个人信息
                        val profile = getUserProfileFromServer(newToken)

                        // Same shape as the cached map except from_cache=false, so the page can
                        // read either result with one code path.
                        val userInfo = mapOf(
                            "uid" to userManager.getUid(),
                            "id" to profile.id,
                            "nickname" to (profile.nickname ?: ""),
                            "avatar_url" to (profile.avatarUrl ?: ""),
                            "is_vip" to profile.isVip,
                            "is_verified" to profile.isVerified,
                            "vip_expired_at" to profile.vipExpiredAt,
                            "from_cache" to false,
                        )

                        withContext(Dispatchers.Main) {
                            AuthBridgeDelivery.deliverUserInfo(callback, userInfo, this@AuthBridgeModule)

                        }
                    } catch (e: Exception) {
                        Logger.e("AuthBridgeModule", "刷新token并获取用户信息失败", e)
                        withContext(Dispatchers.Main) {
                            AuthBridgeDelivery.deliverRefreshError(callback, e)
                        }
                    }
                }

            } catch (e: Exception) {
                Logger.e("AuthBridgeModule", "获取用户信息失败", e)
                withContext(Dispatchers.Main) {
                    AuthBridgeDelivery.deliverUserInfoError(callback, e)
                }
            }
        }
    }

    /**
     * 退出登录并通知登录状态变化
     */
    private fun handleLogout(callback: JSBridgeCallback) {
        // Local state is cleared first, then the login-state and onLogout events fire, then
        // ExternalLoginManager is told, and success is reported last. If any step throws, the
        // later steps are skipped and 3005 is returned, even though logout may already have run.
        Logger.d("AuthBridgeModule", "logout被调用")
        try {
            userManager.logout()
            notifyLoginStateChanged(false)
            webView.notifyEvent("onLogout", "LoginModule")
            ExternalLoginManager.notifyLogoutPublic()
            callback.onSuccess(mapOf("status" to "logged_out"))
        } catch (e: Exception) {
            Logger.e("AuthBridgeModule", "登出时出错", e)
            callback.onError(3005, "登出时出错: ${e.message}")
        }
    }

    /**
     * 获取喜马拉雅Token
     */
    private fun handleGetXMToken(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "getXMToken被调用")

        if (!userManager.isLogin()) {
            callback.onError(3006, "用户未登录")
            return
        }

        try {
            // Called on the UserManager class itself rather than on the userManager instance. A
            // null result is reported as 3003, the same code used for an exception.
            val xmToken = UserManager.getXMToken()
            if (xmToken != null) {
                callback.onSuccess(mapOf("xm_token" to xmToken))
            } else {
                callback.onError(3003, "获取喜马拉雅Token失败")
            }
        } catch (e: Exception) {
            Logger.e("AuthBridgeModule", "获取喜马拉雅Token时出错", e)
            callback.onError(3003, "获取喜马拉雅Token时出错: ${e.message}")
        }
    }

    /**
     * 检查用户登录状态
     */
    private fun handleIsUserLoggedIn(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "isUserLoggedIn被调用")
        try {
            val isLoggedIn = userManager.isLogin()
            // The success payload is a bare Boolean, not a map like the other methods return.
            callback.onSuccess(isLoggedIn)
        } catch (e: Exception) {
            Logger.e("AuthBridgeModule", "检查登录状态失败", e)
            callback.onError(3004, "检查登录状态失败: ${e.message}")
        }
    }

    private fun handleRequestExternalLogin(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "requestExternalLogin被调用: $params")

        // As with the ticket, a missing mobile field and an empty one are both rejected with 1004.
        val mobile = params.optString("mobile", "")
        if (mobile.isEmpty()) {
            callback.onError(1004, "手机号不能为空")
            return
        }

        try {
            // The login outcome arrives later through the adapter's callback. The catch below
            // covers only a failure to start the login.
            ExternalLoginManager.loginWithMobile(
                mobile,
                AuthBridgeExternalLoginAdapter.createExternalLoginCallback(callback, this)
            )
        } catch (e: Exception) {
            Logger.e("AuthBridgeModule", "发起外部登录失败", e)
            callback.onError(3000, "发起外部登录失败: ${e.message}")
        }
    }

    private fun handleGetLoginState(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "getLoginState被调用")
        // Runs synchronously with no login guard, so it also answers for logged-out users.
        try {
            val profile = userManager.getProfile()
            val tokenInfo = userManager.getTokenInfo()

            val result = mapOf(
                "isLoggedIn" to userManager.isLogin(),
                "loginType" to userManager.getLoginType().name,
                "userInfo" to if (profile != null) {
                    // userInfo is null when no profile is stored, even if isLoggedIn is true.
                    mapOf(
                        "uid" to userManager.getUid(),
                        "id" to profile.id,
                        "nickname" to (profile.nickname ?: ""),
                        "avatar_url" to (profile.avatarUrl ?: ""),
                        "is_vip" to profile.isVip,
                        "is_verified" to profile.isVerified,
                        "vip_expired_at" to profile.vipExpiredAt,
                    )
                } else {
                    // Note that hasValidToken only checks that the token is non-empty, not its
                    // expiry. tokenExpireTime is 0 when no TokenInfo exists.
                    null
                },
                "hasValidToken" to (tokenInfo?.accessToken?.isNotEmpty() == true),
                "tokenExpireTime" to (tokenInfo?.expires_in ?: 0L),
            )

            callback.onSuccess(result)
        } catch (e: Exception) {
            Logger.e("AuthBridgeModule", "获取登录状态失败", e)
            callback.onError(3004, "获取登录状态失败: ${e.message}")
        }
    }

    /**
     * 获取Token信息
     */
    private fun handleGetTokenInfo(callback: JSBridgeCallback) {
        Logger.d("AuthBridgeModule", "getTokenInfo被调用")

        // There is no isLogin check; only a null TokenInfo produces 3006. Null string fields are
        // sent as empty strings, while expires_in is sent as stored.
        try {
            // 从UserManager获取完整的TokenInfo
            val tokenInfo = userManager.getTokenInfo()
            if (tokenInfo == null) {
                callback.onError(3006, "用户未登录或Token信息不存在")
                return
            }

            // 返回完整的TokenInfo信息
            val result = mapOf(
                "access_token" to (tokenInfo.accessToken ?: ""),
                "refresh_token" to (tokenInfo.refreshToken ?: ""),
                "token" to (tokenInfo.token ?: ""),
                "uid" to (tokenInfo.uid ?: ""),
                "device_id" to (tokenInfo.deviceId ?: ""),
                "expires_in" to tokenInfo.expires_in,
                "scope" to (tokenInfo.scope ?: ""),
                "cookie" to (tokenInfo.cookie ?: ""),
            )

            Logger.d("AuthBridgeModule", "Token信息获取成功: uid=${tokenInfo.uid}")
            callback.onSuccess(result)

        } catch (e: Exception) {
            val errorMsg = "获取Token信息失败: ${e.message}"
            Logger.e("AuthBridgeModule", errorMsg, e)
            // Unlike the other query handlers, failures here use the generic code 1000.
            callback.onError(1000, errorMsg)
        }
    }

    /**
     * 更新认证实体
     */
    private fun handleUpdateAuthEntity(params: JSONObject, callback: JSBridgeCallback? = null) {
        Logger.d("AuthBridgeModule", "updateAuthEntity被调用")
        // Fields are checked in order access_token, refresh_token, uid, and only the first missing
        // one is reported. expires_in defaults to 0, which updateTokenInfo turns into "expires
        // now".
        try {
            // 参数验证
            val accessToken = params.optString("access_token", "")
            val refreshToken = params.optString("refresh_token", "")
            val expiresIn = params.optLong("expires_in", 0L)
            val uid = params.optString("uid", "")

            if (accessToken.isEmpty()) {
                // Without a callback there is nobody to answer, so validation errors are only
                // logged.
                callback?.onError(1004, "access_token不能为空") ?: run {
                    Logger.e("AuthBridgeModule", "access_token不能为空")
                }
                return
            }
            if (refreshToken.isEmpty()) {
                callback?.onError(1004, "refresh_token不能为空") ?: run {
                    Logger.e("AuthBridgeModule", "refresh_token不能为空")
                }
                return
            }
            if (uid.isEmpty()) {
                callback?.onError(1004, "uid不能为空") ?: run {
                    Logger.e("AuthBridgeModule", "uid不能为空")
                }
                return
            }

            Logger.d("AuthBridgeModule", "更新认证信息: uid=$uid, expiresIn=$expiresIn")

            // 区分同步调用和异步调用
            if (callback == null) {
                // 同步调用（没有callback）
                runBlocking {
                    // runBlocking holds the calling thread until the token update, profile fetch
                    // and main-thread notification finish. Exceptions escape to the outer catch
                    // and go to handleError.
                    updateAuthEntitySync(accessToken, refreshToken, expiresIn, uid)
                }
                Logger.d("AuthBridgeModule", "认证信息更新成功")
            } else {
                // 异步调用（传递callback）
                coroutineScope.launch {
                    try {
                        // updateAuthEntityAsync delivers its own errors, so the catch below is
                        // reached only if that delivery itself throws. Its onError then runs on
                        // the IO thread, not on Main.
                        updateAuthEntityAsync(accessToken, refreshToken, expiresIn, uid, callback)
                    } catch (e: Exception) {
                        Logger.e("AuthBridgeModule", "异步更新认证信息失败", e)
                        callback.onError(3003, "更新认证信息失败: ${e.message}")
                    }
                }
                // Logged right after launch, before the update finishes; the real result reaches
                // the page later through the callback.
                Logger.d("AuthBridgeModule", "正在更新认证信息...")
            }
        } catch (e: Exception) {
            val errorMsg = "更新认证信息失败: ${e.message}"
            // With a callback the error goes to the page as 3003. Without one, it goes to
            // handleError, which also reports it to ErrorHandler.
            callback?.let {
                // 异步调用失败时使用callback返回错误
                it.onError(3003, errorMsg)
                Logger.d("AuthBridgeModule", "异步处理中...")
            } ?: run {
                // 同步调用失败时使用原有逻辑
                handleError(errorMsg, e, 3003)
            }
        }
    }

    /**
     * 记录错误并上报给错误处理器
     */
    internal fun handleError(errorMsg: String, e: Exception, sdkErrorCode: Int) {
        // A null exception message is replaced by a fixed fallback text. The combined text is
        // logged with the throwable, reported to ErrorHandler under the module tag LoginModule,
        // and then logged again without the throwable.
        val message = e.message ?: "未知错误"
        Logger.e("AuthBridgeModule", "$errorMsg: $message", e)
        ErrorHandler.handleError(sdkErrorCode, "$errorMsg: $message", "LoginModule", e)
        Logger.e("AuthBridgeModule", "$errorMsg: $message")
    }

    /**
     * 同步更新认证实体
     */
    private suspend fun updateAuthEntitySync(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String
    ) {
        // 更新TokenInfo
        updateTokenInfo(accessToken, refreshToken, expiresIn, uid)

        // 获取用户信息
        getUserProfileFromServer(accessToken)

        // 发送认证实体更新通知
        withContext(Dispatchers.Main) {
            // Runs only after the token is stored and the profile fetch succeeds; any earlier
            // failure skips this notification.
            AuthBridgeDelivery.notifyAuthEntitySynced(this@AuthBridgeModule)
        }

        Logger.d("AuthBridgeModule", "认证信息同步更新成功")
    }

    /**
     * 异步更新认证实体
     */
    private suspend fun updateAuthEntityAsync(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String,
        callback: JSBridgeCallback
    ) {
        // Every failure is delivered to the callback here, so a caller's catch sees only
        // exceptions thrown by deliverAuthEntityError itself.
        try {
            // 更新TokenInfo
            updateTokenInfo(accessToken, refreshToken, expiresIn, uid)

            // 获取用户信息
            val profile = getUserProfileFromServer(accessToken)

            // 构造结果
            val result = mapOf(
                "token_updated" to true,
                "profile_updated" to true,
                "user_info" to mapOf(
                    "uid" to uid,
                    "id" to profile.id,
                    "nickname" to (profile.nickname ?: ""),
                    "avatar_url" to (profile.avatarUrl ?: ""),
                    "is_vip" to profile.isVip,
                    "is_verified" to profile.isVerified,
                    "vip_expired_at" to profile.vipExpiredAt,
                ),
            )

            // 发送认证实体更新通知（异步调用时需要触发事件）
            withContext(Dispatchers.Main) {
                // On this path token_updated and profile_updated are both true, and user_info uses
                // the uid passed in by the page.
                AuthBridgeDelivery.deliverAuthEntityUpdate(callback, result, this@AuthBridgeModule)
            }

            Logger.d("AuthBridgeModule", "认证信息更新成功")

        } catch (e: Exception) {
            // The TokenInfo may already be replaced at this point if only the profile fetch
            // failed; nothing rolls it back.
            Logger.e("AuthBridgeModule", "更新认证信息失败", e)

            // 回调失败结果
            withContext(Dispatchers.Main) {
                AuthBridgeDelivery.deliverAuthEntityError(callback, e)
            }
        }
    }

    /**
     * 用新的认证信息覆盖TokenInfo，其余字段沿用当前值；
     * expiresIn不大于当前时间时按秒数换算为过期时间点
     */
    private fun updateTokenInfo(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String
    ): TokenInfo {
        // token, deviceId, scope and cookie are copied from the current TokenInfo. If none is
        // stored they become null.
        val tokenInfo = userManager.getTokenInfo()
        // A value at or below the current time in milliseconds is treated as a lifetime in
        // seconds. For example, 7200 gives now + 7,200,000 ms and 0 gives now. A larger value is
        // kept as an absolute expiry in milliseconds.
        val expiresAt = if (expiresIn <= System.currentTimeMillis()) {
            System.currentTimeMillis() + 1000 * expiresIn
        } else {
            expiresIn
        }
        val info = TokenInfo(
            accessToken,
            refreshToken,
            tokenInfo?.token,
            tokenInfo?.deviceId,
            uid,
            tokenInfo?.scope,
            expiresAt,
            tokenInfo?.cookie
        )
        // Stored before the caller fetches the profile, so a failed profile fetch still leaves the
        // new tokens in place.
        userManager.setTokenInfo(info)
        Logger.d("AuthBridgeModule", "TokenInfo已更新: uid=$uid, expiresAt=$expiresAt")
        return info
    }

    /**
     * 从服务器获取用户资料
     */
    private suspend fun getUserProfileFromServer(accessToken: String): Profile = withContext(Dispatchers.IO) {
        // Builds an AuthBridgeModuleGetUserProfileFromServer with the token and this module, then
        // invokes it on the IO pool. A failure there propagates to the caller's catch.
        AuthBridgeModuleGetUserProfileFromServer(accessToken, this@AuthBridgeModule)()
    }

    /**
     * 通知登录状态变化
     */
    internal fun notifyLoginStateChanged(isLoggedIn: Boolean) {
        // The same event name and module tag are used for both login and logout; only the Boolean
        // tells them apart.
        webView.notifyEvent("onLoginStateChanged", "LoginModule", isLoggedIn)
    }

    /**
     * 用户信息事件发布：刷新token并发送用户信息事件。
     */
    private suspend fun refreshTokenAndFetchUserInfoEvent() {
        try {
            val newToken = withContext(Dispatchers.IO) {
                requestAccessTokenForRefresh()
            }

            val profile = getUserProfileFromServer(newToken)

            withContext(Dispatchers.Main) {
                AuthBridgeDelivery.publishUserInfoEvent(this@AuthBridgeModule, profile)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                AuthBridgeDelivery.publishUserInfoError(this@AuthBridgeModule, e)
            }
        }
    }

    companion object {
        /**
         * The order matches the when branches in handleCall; the order itself has no effect on
         * dispatch.
         */
        private val SUPPORTED_METHODS = listOf(
            "ticketAuth",
            "getAccessToken",
            "getUserInfo",
            "logout",
            "getXMToken",
            "isUserLoggedIn",
            "requestExternalLogin",
            "getLoginState",
            "updateAuthEntity",
            "getTokenInfo"
        )
    }
}
