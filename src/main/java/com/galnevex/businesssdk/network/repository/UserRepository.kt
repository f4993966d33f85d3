/*
 * Wraps the user API's Retrofit calls in RxJava Singles and keeps UserManager's stored TokenInfo
 * in step with them. The ticket, mobile and third-party login methods check the response, build a
 * TokenInfo whose expires_in is an absolute epoch time in milliseconds, and store it.
 * getAccessToken reads that stored token back and goes through refreshToken when it is near
 * expiry, so a login has to be stored first. Bad or empty responses become
 * IllegalArgumentException errors inside the Single rather than null results.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.UserApi
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.bean.TokenInfo
import io.reactivex.rxjava3.core.Single

/**
 * 功    能 : 用户相关仓库
 */
object UserRepository : Repository<UserApi> {

    @JvmStatic
    fun getTempAccessToken(): Single<String> {
        // A response without an access token fails the Single instead of emitting null.
        return getApi().getTempAccessToken(2).map { response ->
            response.accessToken ?: throw IllegalArgumentException("temp access token is null")
        }
    }

    @JvmStatic
    fun getAccessToken(): Single<String> {
        val tokenInfo = UserManager.getInstance().getTokenInfo()
        if (tokenInfo == null) {
            return Single.error(IllegalArgumentException("get token is null or expire"))
        }
        val accessToken = tokenInfo.accessToken
        if (accessToken.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("access token is null or empty"))
        }
        // expires_in is compared as an absolute millisecond time, for example a token expiring at
        // now + 200000 is refreshed, while one at now + 400000 is returned as is; a value of 0 or
        // less never triggers a refresh.
        val now = System.currentTimeMillis()
        // refresh when the token expires within the next five minutes
        if (tokenInfo.expires_in > 0 && now + 300000 >= tokenInfo.expires_in) {
            return refreshToken(tokenInfo)
        }
        return Single.just(accessToken)
    }

    /**
     * Mutates the passed TokenInfo in place and stores it again, so the refresh token and other
     * fields carry over unchanged.
     */
    private fun refreshToken(tokenInfo: TokenInfo?): Single<String> {
        if (tokenInfo == null) {
            return Single.error(IllegalArgumentException("get token is null"))
        }
        val refreshToken = tokenInfo.refreshToken
        if (refreshToken.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("refresh token is null or empty"))
        }
        return getApi()
            .refreshToken(refreshToken)
            .map { refreshed ->
                val newAccessToken = refreshed.access_token
                    ?: throw IllegalArgumentException("refreshed access token is null")
                tokenInfo.accessToken = newAccessToken
                // The server gives a lifetime in seconds, turned into an absolute time, for
                // example 7200 becomes now + 7200000 ms.
                tokenInfo.expires_in = System.currentTimeMillis() + refreshed.expires_in * 1000
                UserManager.getInstance().setTokenInfo(tokenInfo)
                newAccessToken
            }
    }

    /**
     * 验证XMTicket
     */
    @JvmStatic
    fun ticketAuth(ticket: String): Single<TicketAuthData> {
        // The token is stored only after isSuccess and a non-null data payload are both confirmed;
        // the raw data is emitted, not the TokenInfo.
        return getApi().ticketAuth(ticket).map { ticketAuthData ->
            if (!ticketAuthData.isSuccess) {
                throw IllegalArgumentException("ticket auth failed: " + ticketAuthData.msg)
            }

            val data = ticketAuthData.data
                ?: throw IllegalArgumentException("ticket auth data is null")
            // substringAfter keeps what follows the first "=", so a cookie "k=abc" gives "abc";
            // without "=" the whole string is kept, and a null cookie stays null.
            val tokenInfo = TokenInfo(
                data.accessToken,
                data.refreshToken,
                data.cookie?.substringAfter("="),
                data.deviceId,
                data.uid.toString(),
                expires_in = System.currentTimeMillis() + data.expiresIn * 1000,
                cookie = data.cookie?.substringAfter("="),
            )
            UserManager.getInstance().setTokenInfo(tokenInfo)
            data
        }
    }

    /**
     * 手机号登录
     */
    @JvmStatic
    fun loginWithMobile(mobile: String): Single<TokenInfo> {
        return getApi().loginWithMobile(mobile).map { response ->
            if (!response.isSuccess) {
                throw IllegalArgumentException("mobile login failed: ${response.msg}")
            }
            val data = response.data
                ?: throw IllegalArgumentException("mobile login data is null")

            val tokenInfo = TokenInfo(
                data.accessToken,
                data.refreshToken,
                data.cookie?.substringAfter("="),
                data.deviceId,
                data.uid.toString(),
                expires_in = System.currentTimeMillis() + data.expiresIn * 1000,
                cookie = data.cookie?.substringAfter("=")
            )
            // The profile is saved only when present and before the token is stored.
            data.xmUserInfo?.let {
                UserManager.getInstance().setProfile(it)
            }

            UserManager.getInstance().setTokenInfo(tokenInfo)
            tokenInfo
        }
    }

    @JvmStatic
    fun loginWithThirdPartyToken(thirdInfo: String): Single<TokenInfo> {
        return getApi().loginWithThirdPartyToken(thirdInfo).map { response ->
            if (response.code != 0) {
                throw IllegalArgumentException(
                    "third party token login failed: code=${response.code}, msg=${response.msg}"
                )
            }

            val data = response.data
                ?: throw IllegalArgumentException("third party token login data is null")

            val tokenInfo = TokenInfo(
                data.access_token,
                data.refresh_token,
                null,
                data.device_id,
                data.uid.toString(),
                expires_in = System.currentTimeMillis() + data.expires_in * 1000,
                cookie = null
            )
            UserManager.getInstance().setTokenInfo(tokenInfo)
            tokenInfo
        }
    }

    @JvmStatic
    fun getProfile(accessToken: String): Single<Profile> {
        // Returns the profile untouched and stores nothing in UserManager.
        return getApi().getProfile(accessToken)
    }

    fun getApi(): UserApi {
        // Looked up from RetrofitManager on every call, so each method uses whatever instance it
        // returns at that moment.
        return RetrofitManager.instance(UserApi::class.java)
    }
}
