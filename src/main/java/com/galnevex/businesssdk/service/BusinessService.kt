/*
 * Defines the contract for a business service: asynchronous fetches for cards, albums, tracks,
 * subscriptions, history, search, VIP and eco-benefit data, each reporting through an optional
 * Callback that defaults to null, plus navigation jumps. Subclasses implement every abstract
 * method. The only concrete logic is a one-argument eco-benefit overload that forwards to the
 * two-argument form, and a companion lookup from card id to style.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.PagedApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.listen.ListenGroup
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage

/**
 * 业务服务接口。
 */
abstract class BusinessService {

    /** 取卡片列表。 */
    abstract fun fetchAblumList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)
    /**
     * Shares fetchAblumList's signature: a card id in, an ApiResponse<CardInfo> out through the
     * callback.
     */
    abstract fun fetchCardList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)
    abstract fun fetchRankList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)
    abstract fun fetchRecommendList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)

    /** 分页取专辑下的声音。 */
    abstract fun fetchTrackList(
        albumId: Long,
        recordId: Long,
        page: Int = 1,
        limit: Int = 20,
        sort: String = "asc",
        callback: Callback<TrackPage>? = null,
    )

    /** 按 ID 批量取专辑。 */
    abstract fun fetchAlbumBatch(ids: String, callback: Callback<ApiResponse<List<Album>>>? = null)

    /** 按 ID 批量取声音。 */
    abstract fun fetchTrackBatch(ids: String, callback: Callback<ApiResponse<List<Track>>>? = null)

    /** 专辑权限查询。 */
    abstract fun verifyAlbumPermission(albumId: Long, callback: Callback<AuthResult>? = null)

    /** 判断专辑是否已关注。 */
    abstract fun isSubscribeBatch(albumIds: String, callback: Callback<ApiResponse<Map<String, Boolean>>>? = null)

    /** 关注专辑。 */
    abstract fun subscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<Any>>? = null)

    /** 取消关注专辑。 */
    abstract fun unsubscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<Any>>? = null)

    /** 取关注列表。 */
    abstract fun fetchSubscribeList(callback: Callback<ApiResponse<List<AlbumInfo>>>? = null)

    /** 取收听历史列表。 */
    abstract fun fetchHistoryList(callback: Callback<PagedApiResponse<HistoryInfo>>? = null)

    /**
     * Unlike fetchTrackList, page and limit have no defaults, and ids is a single String, as in
     * the batch methods.
     */
    abstract fun fetchListenList(
        page: Int,
        limit: Int,
        ids: String,
        callback: Callback<ApiResponse<Map<String, ListenGroup>>>? = null
    )

    /** 取搜索结果。 */
    abstract fun searchAlbum(query: String, page: Int, limit: Int, callback: Callback<ApiResponse<List<Album>>>? = null)
    /**
     * limit is a String here, while searchAlbum takes an Int.
     */
    abstract fun textAiSearch(text: String, limit: String, callback: Callback<ApiResponse<TextSearchResponse>>? = null)

    /** 取设备会员信息。 */
    abstract fun fetchDeviceVipInfo(callback: Callback<ApiResponse<DeviceVipInfo>>? = null)

    /** 取生态权益资格。 */
    fun fetchEcoBenefitQualification(callback: Callback<ApiResponse<EcoBenefitData>>?) {
        // Named arguments route this call to the abstract overload. Passing the callback
        // positionally would not fit that overload's String? first parameter.
        fetchEcoBenefitQualification(thirdDeviceInfo = null, callback = callback)
    }

    abstract fun fetchEcoBenefitQualification(
        thirdDeviceInfo: String? = null,
        callback: Callback<ApiResponse<EcoBenefitData>>? = null
    )

    abstract fun jumpAlbumInfoList(id: Long)
    abstract fun jumpTrackInfo(id: Long)
    abstract fun jumpWith(jumpType: String, jumpValue: String)
    /**
     * Kotlin prefers a candidate that needs no default arguments, so jumpWith(type, value)
     * resolves to the two-argument overload. A third String resolves here rather than to the
     * four-argument form.
     */
    abstract fun jumpWith(jumpType: String, jumpValue: String, extValue: String? = null)
    abstract fun jumpWith(jumpType: String, jumpValue: String, title: String? = null, extValue: String? = null)

    /**
     * Pages default to 1 with limit 10.
     */
    abstract fun fetchCommonHistoryList(
        page: Int = 1,
        limit: Int = 10,
        callback: Callback<ApiResponse<List<HistoryInfo>>>? = null
    )

    /**
     * The result arrives as CommonSubscribeResponse, not wrapped in ApiResponse.
     */
    abstract fun fetchCommonSubscribeList(
        page: Int = 1,
        limit: Int = 10,
        callback: Callback<CommonSubscribeResponse>? = null
    )

    companion object {
        // Keys are card ids; ids not listed fall back in getStyleByCardId.
        private val CARD_STYLE_MAP = mapOf(
            562 to "1xN",
            563 to "1xN_min",
            545 to "banner"
        )

        // Example: 545 gives "banner", while 100 is unmapped and gives "1xN", the same as 562.
        fun getStyleByCardId(cardId: Int): String {
            return CARD_STYLE_MAP[cardId] ?: "1xN"
        }
    }
}
