/*
 * Declares the account endpoints: two form-encoded POSTs that obtain a temporary token for a
 * numeric domain or exchange a refresh token, and four GETs that fetch a profile by access token
 * or log in by mobile number, third-party ticket or third-party info. Each returns an RxJava
 * Single.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.MobileLoginData
import com.galnevex.businesssdk.network.bean.OAuth2RefreshToken
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.bean.Token
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
        /**
     * 获取 token
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/oauth2/secure_access_token")
    fun getTempAccessToken(
           @Field("domain") domain: Int
    ): Single<Token>
    
    /**
     * 刷新 token
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/oauth2/refresh_token")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String
    ): Single<OAuth2RefreshToken>
    
    /**
     * 获取用户信息
     */
    @GET("ximalayaos-openapi-xm/profile/user_info")
    fun getProfile(
        @Query("access_token") accessToken: String
    ): Single<Profile>
    
    /**
     * 通过手机号登录
     */
    @GET("ximalayaos-openapi-xm/haobai/login")
    fun loginWithMobile(
        @Query("mobile") mobile: String
    ): Single<BaseRequestInfo<MobileLoginData>>
    
    /**
     * 使用三方 ticket 换取授权和用户信息
     */
    @GET("ximalayaos-openapi-xm/third/ticket/auth")
    fun ticketAuth(
        @Query("ticket") ticket: String
    ): Single<BaseRequestInfo<TicketAuthData>>
    
    /**
     * 三方登录获取token
     */
    @GET("ximalayaos-openapi-xm/third/auth/token")
    fun loginWithThirdPartyToken(
        @Query("third_info") thirdInfo: String
    ): Single<BaseRequestInfo<OAuth2RefreshToken>>
}
