package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.PagedApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.listen.ListenGroup
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.network.bean.track.Track
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 业务 API 接口
 * 使用 ApiResponse 响应格式
 */
interface BusinessApi {
        /**
     * 获取专辑列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchAblumList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int
    ): Single<ApiResponse<CardInfo>>

    /**
     * 获取卡片列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchCardList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int
    ): Single<ApiResponse<CardInfo>>


    /**
     * 批量获取专辑
     */
    @GET("/xmly-iot-api/content/album/batch")
    fun fetchAlbumBatch(
        @Query("ids") ids: String,
        @Query("uid") uid: Long?
    ): Single<ApiResponse<List<Album>>>


    /**
     * 获取排行榜列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchRankList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int
    ): Single<ApiResponse<CardInfo>>

    /**
     * 搜索专辑
     */
    @GET("/ximalayaos-openapi-xm/hub/search/album")
    fun searchAlbum(
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String?,
        @Query("uid") uid: Long?
    ): Single<ApiResponse<List<Album>>>
    
    /**
     * 获取订阅列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchSubscribeList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String
    ): Single<ApiResponse<List<AlbumInfo>>>
    
    /**
     * 获取听过列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchHistoryList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String
    ): Single<PagedApiResponse<HistoryInfo>>
    
    /**
     * 获取推荐列表 h_b
     */
    @GET("/xmly-iot-api/bff/hb/get")
    fun fetchRecommendList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int
    ): Single<ApiResponse<CardInfo>>


    /**
     * 获取收听列表
     */
    @GET("/xmly-iot-api/content/listen/get")
     suspend fun fetchListenList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("ids") ids: String,
        @Query("uid") uid: Long?
    ): ApiResponse<Map<String, ListenGroup>>

    /**
     * 批量获取声音
     */
    @GET("/xmly-iot-api/content/track/batch")
    fun fetchTrackBatch(
        @Query("ids") ids: String,
        @Query("uid") uid: Long?
    ): Single<ApiResponse<List<Track>>>

    /**
     * AI 搜索文本识别
     */
    @GET("ximalayaos-openapi-xm/os/v2/text/search/v2")
    fun textAiSearch(
        @Query("rom_version") romVersion: String,
        @Query("text") text: String,
        @Query("limit") limit: String
    ): Single<ApiResponse<TextSearchResponse>>

    /**
     * 批量检查专辑订阅状态
     */
    @GET("/ximalayaos-openapi-xm/xfm/subscribe/is_subscribe")
    fun isSubscribeBatch(
        @Query("album_ids") albumIds: String,
        @Query("access_token") accessToken: String
    ): Single<ApiResponse<Map<String, Boolean>>>

    /**
     * 获取设备VIP信息
     */
    @GET("/xmly-iot-api/device/app/info")
    fun fetchDeviceVipInfo(): Single<ApiResponse<DeviceVipInfo>>

    /**
     * 获取生态分成权益资格
     * 通过设备信息查询生态分成权益相关信息
     */
    @GET("/ximalayaos-openapi-xm/device/ecological/benefits/qualification")
    fun fetchEcoBenefitQualification(
        @Query("third_device_info") thirdDeviceInfo: String?,
        @Query("uid") uid: Long?
    ): Single<ApiResponse<EcoBenefitData>>
}
