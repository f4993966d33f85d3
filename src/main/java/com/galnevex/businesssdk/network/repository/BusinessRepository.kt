package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.BusinessApi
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
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider

import io.reactivex.rxjava3.core.Single
import kotlin.coroutines.cancellation.CancellationException

object BusinessRepository : Repository<BusinessApi> {

    /**
     * Resolved through RetrofitManager on every access. Nothing is held in this object.
     */
    val api: BusinessApi
        get() = RetrofitManager.instance(BusinessApi::class.java)

    /**
     * 获取历史播放列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @return 历史内容信息数据
     */
    @JvmStatic
    fun fetchHistoryList(page: Int, limit: Int, uid: Long, style: String): Single<PagedApiResponse<HistoryInfo>> {
        return api.fetchHistoryList(page, limit, uid, style)
    }

    /**
     * 获取专辑列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @param cardId 卡片ID
     * @return 卡片信息数据
     */
    @JvmStatic
    fun fetchAblumList(page: Int, limit: Int, uid: Long, style: String, cardId: Int): Single<ApiResponse<CardInfo>> {
        return api.fetchAblumList(page, limit, uid, style, cardId)
    }

    /**
     * 获取卡片列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @param cardId 卡片ID
     * @return 卡片信息数据
     */
    @JvmStatic
    fun fetchCardList(page: Int, limit: Int, uid: Long, style: String, cardId: Int): Single<ApiResponse<CardInfo>> {
        return api.fetchCardList(page, limit, uid, style, cardId)
    }

    /**
     * 获取排行榜列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @param cardId 卡片ID
     * @return 卡片信息数据
     */
    @JvmStatic
    fun fetchRankList(page: Int, limit: Int, uid: Long, style: String, cardId: Int): Single<ApiResponse<CardInfo>> {
        return api.fetchRankList(page, limit, uid, style, cardId)
    }

    /**
     * 获取推荐列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @param cardId 卡片ID
     * @return 卡片信息数据
     */
    @JvmStatic
    fun fetchRecommendList(page: Int, limit: Int, uid: Long, style: String, cardId: Int): Single<ApiResponse<CardInfo>> {
        return api.fetchRecommendList(page, limit, uid, style, cardId)
    }

    /**
     * 获取订阅列表
     * @param page 页码
     * @param limit 每页数量
     * @param uid 用户ID
     * @param style 分页样式
     * @return 订阅内容信息数据
     */
    @JvmStatic
    fun fetchSubscribeList(page: Int, limit: Int, uid: Long, style: String): Single<ApiResponse<List<AlbumInfo>>> {
        return api.fetchSubscribeList(page, limit, uid, style)
    }

    /**
     * 批量查询专辑
     * @param ids 专辑ID列表,以逗号隔开
     * @param uid 用户ID
     * @return
     */
    @JvmStatic
    fun fetchAlbumBatch(ids: String, uid: Long?): Single<ApiResponse<List<Album>>> {
        return api.fetchAlbumBatch(ids, uid)
    }

    /**
     * 批量查询节目
     * @param ids 节目ID列表,以逗号隔开
     * @param uid 用户ID
     * @return
     */
    @JvmStatic
    fun fetchTrackBatch(ids: String, uid: Long?): Single<ApiResponse<List<Track>>> {
        return api.fetchTrackBatch(ids, uid)
    }

    /**
     * 获取历史播放列表
     * @param page 页码
     * @param limit 每页数量
     * @return 历史内容信息数据
     */
    @JvmStatic
    fun fetchCommonHistoryList(page: Int, limit: Int): Single<ApiResponse<List<HistoryInfo>>> {
        // Unlike fetchHistoryList, this goes through CommonRepository and identifies the user by
        // access token rather than by uid.
        return CommonRepository.fetchCommonHistoryList(page, limit)
    }

    /**
     * 获取设备会员信息
     * @return 设备会员信息数据
     */
    @JvmStatic
    fun fetchDeviceVipInfo(): Single<ApiResponse<DeviceVipInfo>> {
        return api.fetchDeviceVipInfo()
    }

    /**
     * 获取权益资格信息
     * @param thirdDeviceInfo 第三方设备信息，如果为 null 或空字符串，将自动获取
     * @param uid 用户id
     * @return 权益资格信息数据；VipTicketProvider 未设置时返回错误
     */
    @JvmStatic
    fun fetchEcoBenefitQualification(thirdDeviceInfo: String?, uid: Long?): Single<ApiResponse<EcoBenefitData>> {
        // 如果设备信息不为空，直接使用
        if (!thirdDeviceInfo.isNullOrEmpty()) {
            return api.fetchEcoBenefitQualification(thirdDeviceInfo, uid)
        }

        // 设备信息为空，从 VipTicketProvider 获取
        val provider = BusinessSDK.getInstance().vipTicketProvider
        // Only a missing provider fails at once. Provider errors and timeouts below still send the
        // request, with an empty string.
        if (provider == null) {
            Logger.w("BusinessRepository", "fetchEcoBenefitQualification: thirdDeviceInfo 为空且 VipTicketProvider 未设置")
            return Single.error(IllegalStateException("thirdDeviceInfo 参数为空且 VipTicketProvider 未设置"))
        }

        // If the provider never calls back, the timeout ends the wait after 3 seconds.
        // onErrorReturn sits before flatMap, so it covers only this lookup; an error from the
        // request itself still reaches the subscriber. The request runs on the provider's callback
        // thread, or on RxJava's computation scheduler after a timeout.
        return Single.create<String> { emitter ->
            try {
                provider.getVipDeviceInfo(object : VipTicketProvider.VipDeviceInfoCallback {
                    override fun onSuccess(deviceInfo: String) {
                        // Only the first callback counts. After it, or after the timeout disposes
                        // this source, isDisposed is true and later callbacks are dropped instead
                        // of reaching RxJava's undeliverable-error handler.
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(deviceInfo)
                        }
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        if (!emitter.isDisposed) {
                            emitter.onError(Exception("获取设备信息失败: $errorCode - $errorMessage"))
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous throw from getVipDeviceInfo takes the same empty-string fallback
                // as a callback error.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
            .timeout(3, java.util.concurrent.TimeUnit.SECONDS)
            .onErrorReturn { e ->
                Logger.e("BusinessRepository", "从 VipTicketProvider 获取设备信息失败", e)
                // 超时或错误时返回空字符串，继续使用空字符串请求
                ""
            }
            .flatMap { fetchedDeviceInfo ->
                api.fetchEcoBenefitQualification(fetchedDeviceInfo, uid)
            }
    }

    /**
     *  批量获取听单
     *
     * @param page 页码
     * @param limit 每页数量
     * @param ids id 列表
     * @return 听单数据
     */
    @JvmStatic
    suspend fun fetchListenList(page: Int, limit: Int, ids: String): ApiResponse<Map<String, ListenGroup>> {
        return try {
            // A uid that is empty or not numeric is sent as null rather than failing.
            api.fetchListenList(page, limit, ids, UserManager.getInstance().getUid().toLongOrNull())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e("BusinessRepository", "获取听单列表失败", e)
            // Failures are returned, not thrown, so callers check this response. A fixed text
            // stands in when the exception has no message.
            ApiResponse(null, 0, -1, e.message ?: "获取听单列表失败")
        }
    }

    /**
     * 批量查询专辑订阅状态
     *
     * @param albumIds 专辑ID列表，以逗号隔开
     * @return 专辑ID和订阅状态的映射
     */
    @JvmStatic
    fun isSubscribeBatch(albumIds: String): Single<ApiResponse<Map<String, Boolean>>> {
        // With no access token an empty string is sent, and the request is still made.
        return api.isSubscribeBatch(albumIds, UserManager.getInstance().getAccessToken() ?: "")
    }

    /**
     * 专辑搜索接口 - 按指定关键词搜索专辑信息
     *
     * @param query 要搜索的关键词
     * @param page 页面编号
     * @param limit 每页条数
     * @param uid 用户ID
     * @return 搜索结果
     */
    @JvmStatic
    fun searchAlbum(query: String, page: Int, limit: Int, uid: Long?): Single<ApiResponse<List<Album>>> {
        // The "asc" argument is fixed, so callers cannot choose another value.
        return api.searchAlbum(query, page, limit, "asc", uid)
    }

    /**
     * 文字AI搜索接口 - 根据用户输入的文本内容进行AI语义搜索
     *
     * @param text 用户输入文本
     * @param limit 返回条数
     * @param romVersion ROM 版本号
     * @return 文本搜索结果
     */
    @JvmStatic
    fun textAiSearch(text: String, limit: String, romVersion: String = "1.0.0"): Single<ApiResponse<TextSearchResponse>> {
        // The API takes romVersion first. The default exists only for Kotlin callers: without
        // @JvmOverloads, Java must pass all three arguments.
        return api.textAiSearch(romVersion, text, limit)
    }
}
