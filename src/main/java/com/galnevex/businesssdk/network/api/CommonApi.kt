/*
 * Declares four endpoints for one user's history and subscriptions, each called with an
 * access_token query parameter and returning an RxJava Single that emits one result or an error.
 * Paths start with a slash, so Retrofit resolves them from the host root, dropping any path in the
 * base URL.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Response shapes differ: history uses ApiResponse, the subscribe list its own
 * CommonSubscribeResponse, and subscribe/unsubscribe BaseRequestInfo<Any>, so callers parse each
 * separately.
 */
interface CommonApi {
        /**
     * 获取用户历史记录列表
     */
    @GET("/ximalayaos-openapi-xm/hub/user/history")
    fun fetchCommonHistoryList(
        @Query("access_token") accessToken: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiResponse<List<HistoryInfo>>>
    
    /**
     * 获取用户订阅列表
     */
    @GET("/ximalayaos-openapi-xm/hub/user/subscribe")
    fun fetchCommonSubscribeList(
        @Query("access_token") accessToken: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<CommonSubscribeResponse>
    
    /**
     * 订阅专辑
     */
    @GET("/ximalayaos-openapi-xm/xfm/subscribe/subscribe")
    fun subscribeAlbum(
        @Query("album_id") albumId: Long,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Any>>
    
    /**
     * 取消订阅专辑
     */
    @GET("/ximalayaos-openapi-xm/xfm/subscribe/unsubscribe")
    fun unsubscribeAlbum(
        @Query("album_id") albumId: Long,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Any>>
    
}
