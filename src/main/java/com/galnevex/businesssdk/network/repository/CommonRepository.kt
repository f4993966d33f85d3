/*
 * Wraps the common API for play history and album subscriptions, reading the current access token
 * from UserManager at call time and passing it to the service. Each method returns the API's
 * Single unchanged, so subscription, threading and error handling are left to the caller.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.CommonApi
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo

import io.reactivex.rxjava3.core.Single

/**
 * 播放历史与订阅相关的数据仓库类
 */
object CommonRepository : Repository<CommonApi> {
    /**
     * The getter asks RetrofitManager for the service on every read; nothing is cached in this
     * object.
     */
    val api: CommonApi
        get() = RetrofitManager.instance(CommonApi::class.java)

    /**
     * 获取历史播放列表
     * @param page 页码
     * @param limit 每页数量
     * @return 历史内容信息数据
     */
    fun fetchCommonHistoryList(page: Int, limit: Int): Single<ApiResponse<List<HistoryInfo>>> {
        // A missing access token is sent as an empty string instead of failing locally, so the
        // request is still made without a token.
        return api.fetchCommonHistoryList(UserManager.getInstance().getAccessToken() ?: "", page, limit)
    }

    /**
     * 订阅专辑
     *
     * @param albumId 专辑id
     * @return 请求结果
     */
    fun subscribeAlbum(albumId: Long): Single<BaseRequestInfo<Any>> {
        return api.subscribeAlbum(albumId, UserManager.getInstance().getAccessToken() ?: "")
    }

    /**
     * 取消订阅专辑
     *
     * @param albumId 专辑id
     * @return 请求结果
     */
    fun unsubscribeAlbum(albumId: Long): Single<BaseRequestInfo<Any>> {
        return api.unsubscribeAlbum(albumId, UserManager.getInstance().getAccessToken() ?: "")
    }

    /**
     * 获取通用订阅列表
     * @param page 页码
     * @param limit 每页数量
     * @return 通用订阅列表数据
     */
    fun fetchCommonSubscribeList(page: Int, limit: Int): Single<CommonSubscribeResponse> {
        return api.fetchCommonSubscribeList(UserManager.getInstance().getAccessToken() ?: "", page, limit)
    }

}
