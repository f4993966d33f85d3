/*
 * Keeps the signed-in user's token, profile and login type in memory, each backed by its own file
 * in the app base directory. Token and profile load lazily from their files on first read, while
 * the login type loads once at construction. Every setter updates the in-memory value first and
 * then overwrites the matching file, and logout deletes all three files and resets memory.
 * updateAuthEntity merges new credentials into the cached token, and updateAuthEntityWithRefresh
 * also asks UserRepository for a new access token when expiry is within five minutes.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.utils.FileUtil
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so the only instance comes from getInstance().
 */
class UserManager private constructor() {

    /**
     * This stays null while the token file yields nothing, so getTokenInfo() rereads the file on
     * each call until a value is parsed or set.
     */
    private var currentTokenInfo: TokenInfo? = null
    private var currentProfile: Profile? = null
    private var currentLoginType: LoginType = LoginType.NONE

    companion object {
        @Volatile
        private var instance: UserManager? = null

        /**
         * These paths are rebuilt on every access, so they follow whatever
         * FileUtil.getBaseAppDir() returns at that moment.
         */
        private val tokenFile: File
            get() = File(FileUtil.getBaseAppDir(), "com.galnevex.business.token")

        private val profileFile: File
            get() = File(FileUtil.getBaseAppDir(), "com.galnevex.business.profile")

        private val loginTypeFile: File
            get() = File(FileUtil.getBaseAppDir(), "com.galnevex.business.login_type")

        @JvmStatic
        fun getInstance(): UserManager {
            // Double-checked locking: the unsynchronized read is cheap, and @Volatile makes the
            // published instance visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: UserManager().also { instance = it }
            }
        }

        @JvmStatic
        fun getXMToken(): String? {
            return getInstance().getTokenInfo()?.token
        }
    }

    init {
        // The login type is read eagerly here, unlike token and profile, which wait for their
        // first getter call.
        loadLoginType()
    }

    fun getTokenInfo(): TokenInfo? {
        if (currentTokenInfo == null) {
            val token = FileUtil.readFile2(tokenFile)
            currentTokenInfo = GsonHelper.fromJson(token, TokenInfo::class.java)
        }
        return currentTokenInfo
    }

    fun getProfile(): Profile? {
        if (currentProfile == null) {
            val profile = FileUtil.readFile2(profileFile)
            currentProfile = GsonHelper.fromJson(profile, Profile::class.java)
        }
        return currentProfile
    }

    fun setTokenInfo(tokenInfo: TokenInfo) {
        currentTokenInfo = tokenInfo
        saveToFile(tokenFile, tokenInfo)
    }

    fun setProfile(profile: Profile) {
        currentProfile = profile
        saveToFile(profileFile, profile)
    }

    private fun saveToFile(file: File, obj: Any?) {
        // A null object writes an empty string; the callers in this class always pass non-null
        // values, so they always write JSON.
        FileUtil.writeFile2(file, obj?.let { GsonHelper.toJson(it) } ?: "")
    }

    // ==================== 登录类型管理 ====================

    fun getLoginType(): LoginType = currentLoginType

    fun setLoginType(loginType: LoginType) {
        currentLoginType = loginType
        saveLoginType(loginType)
    }

    private fun loadLoginType() {
        val typeStr = FileUtil.readFile2(loginTypeFile)
        // Empty content or a name that matches no LoginType constant falls back to NONE instead of
        // throwing.
        currentLoginType = if (typeStr.isNotEmpty()) {
            try {
                LoginType.valueOf(typeStr)
            } catch (e: IllegalArgumentException) {
                LoginType.NONE
            }
        } else {
            LoginType.NONE
        }
    }

    private fun saveLoginType(loginType: LoginType) {
        FileUtil.writeFile2(loginTypeFile, loginType.name)
    }

    // ==================== 公共属性 ====================

    /**
     * 获取当前用户ID
     * @return 用户ID字符串，未登录返回空字符串
     */
    fun getUid(): String = getTokenInfo()?.uid ?: ""

    /**
     * 获取当前用户ID（数字形式）
     * @return 用户ID，未登录返回0
     */
    fun getId(): Long = getProfile()?.id ?: 0

    /**
     * 获取当前用户昵称
     * @return 昵称，未登录返回空字符串
     */
    fun getNickname(): String = getProfile()?.nickname ?: ""

    /**
     * 获取当前用户头像
     * @return 头像URL，未登录返回空字符串
     */
    fun getAvatarUrl(): String = getProfile()?.avatarUrl ?: ""

    /**
     * 获取 AccessToken（用于API请求认证）
     * @return AccessToken，未登录返回null
     */
    fun getAccessToken(): String? = getTokenInfo()?.accessToken

    /**
     * 获取 RefreshToken（用于刷新AccessToken）
     * @return RefreshToken，未登录返回null
     */
    fun getRefreshToken(): String? = getTokenInfo()?.refreshToken

    /**
     * 刷新 AccessToken
     * @param accessToken 新的AccessToken
     * @param refreshToken 新的RefreshToken
     * @param expiresIn 过期时间
     */
    fun refreshAccessToken(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long
    ) {
        // This does nothing when no token is cached or stored. It changes the cached object in
        // place, so memory and file stay in step.
        val tokenInfo = getTokenInfo() ?: return
        tokenInfo.accessToken = accessToken
        tokenInfo.refreshToken = refreshToken
        tokenInfo.expires_in = expiresIn
        saveToFile(tokenFile, tokenInfo)
    }

    /**
     * 是否已登录
     */
    fun isLogin(): Boolean = getTokenInfo()?.uid?.isNotEmpty() == true

    /**
     * 是否是vip（且vip未过期）
     */
    fun isVipUser(): Boolean {
        val profile = getProfile() ?: return false
        // vipExpiredAt is compared against epoch milliseconds, so a VIP whose expiry time has
        // passed counts as non-VIP.
        return profile.isVip && profile.vipExpiredAt > System.currentTimeMillis()
    }

    fun logout() {
        // Clearing the fields below is required, because otherwise the getters would keep
        // returning the cached values after the files are gone.
        FileUtil.deteleFile(tokenFile)
        FileUtil.deteleFile(profileFile)
        FileUtil.deteleFile(loginTypeFile)
        currentTokenInfo = null
        currentProfile = null
        currentLoginType = LoginType.NONE
    }

    /**
     * 更新授权实体并保存
     * @param accessToken 令牌
     * @param refreshToken 刷新令牌
     * @param expiresIn 过期时间（不大于当前时间时按秒数处理）
     * @param uid 用户id
     * @return 更新后的 TokenInfo
     */
    fun updateAuthEntity(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String
    ): TokenInfo {
        var accessTokenValue = accessToken
        val entity = getTokenInfo()
        var expiresInValue = expiresIn
        // A value not later than now is taken as seconds from now, and any other value as absolute
        // epoch milliseconds. For example, 7200 becomes now + 7,200,000 ms.
        if (expiresIn <= System.currentTimeMillis()) {
            expiresInValue = (System.currentTimeMillis() + (expiresIn * 1000))
        }
        // token, deviceId, scope and cookie carry over from the previous entity, or are null when
        // none was stored.
        val tokenInfo = TokenInfo(
            accessToken = accessTokenValue,
            refreshToken = refreshToken,
            token = entity?.token,
            deviceId = entity?.deviceId,
            uid = uid,
            scope = entity?.scope,
            expires_in = expiresInValue,
            cookie = entity?.cookie
        )
        setTokenInfo(tokenInfo)
        return tokenInfo
    }

    /**
     * 更新授权实体，token已过期或将在5分钟内过期时尝试重新获取AccessToken
     * 获取失败时返回接入方提供的token信息
     */
    suspend fun updateAuthEntityWithRefresh(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String
    ): TokenInfo? {
        // This is the same seconds-or-millis conversion as in updateAuthEntity, which repeats it
        // because it receives the raw expiresIn.
        var expiresInValue = expiresIn
        if (expiresIn <= System.currentTimeMillis()) {
            expiresInValue = System.currentTimeMillis() + (expiresIn * 1000)
        }
        // The margin is 300000 ms. With expiresIn = 600, expiry is now + 600000 and the
        // credentials are cached directly. With expiresIn = 200, expiry is now + 200000 and the
        // refresh path runs.
        val currentTime = System.currentTimeMillis()

        // 检查token是否已过期（预留5分钟余量）
        if (expiresInValue > currentTime + 300000) {
            // token未过期，直接缓存
            return updateAuthEntity(accessToken, refreshToken, expiresIn, uid)
        } else {
            // token已过期，尝试重新获取
            Logger.w("UserManager", "接入方传入的Token已过期，expires_in=${expiresInValue}, current=${currentTime}")
            // 先缓存现有信息
            val tokenInfo = updateAuthEntity(accessToken, refreshToken, expiresIn, uid)

            // The result of blockingGet is discarded. The return value is whatever getTokenInfo()
            // holds afterwards, which is at least the entity cached just above.
            return try {
                withContext(Dispatchers.IO) {
                    UserRepository.getAccessToken().blockingGet()
                }
                // 返回刷新后的token，如果获取失败则返回原始信息
                getTokenInfo() ?: tokenInfo
            } catch (e: Exception) {
                // On any exception, the caller's credentials, already saved by updateAuthEntity,
                // are returned unchanged.
                Logger.w("UserManager", "Token刷新失败，使用接入方提供的Token: ${e.message}")
                tokenInfo
            }
        }
    }
}
