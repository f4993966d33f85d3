/*
 * Wraps TrackApi calls in RxJava Singles for four jobs: filling a TrackPage with batch-fetched
 * tracks, resolving one play URL, listing an album's tracks, and checking album access. Each
 * public method gets the API through getApi, makes one request and maps the response. queryPlayUrl
 * and queryTracks turn bad responses into RuntimeException errors. The batch fill and the
 * permission check instead replace errors with fallback values. The batch fill changes the
 * caller's TrackPage in place; the object itself holds no state.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.TrackApi
import com.galnevex.businesssdk.network.bean.track.PlayUrlInfo
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.service.AuthResult
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single

/**
 * 音频数据仓库
 * 
 * 负责音频数据的获取和批量处理，包括：
 * 1. 查询音频列表（分页、排序）
 * 2. 批量获取音频信息
 * 3. 查询播放URL（多码率选择）
 * 4. 验证专辑权限
 * 
 */
object TrackRepository : Repository<TrackApi> {
    
    /**
     * A fresh lookup through RetrofitManager.instance runs each time a public method builds its
     * Single.
     */
    fun getApi(): TrackApi {
        return RetrofitManager.instance(TrackApi::class.java)
    }
    
    /**
     * 批量获取音频信息并加载到 TrackPage 中
     * @param pairs Pair<索引, 音频> 列表
     * @param trackPage 要加载的分页信息
     * @return 加载了完整音频信息的 TrackPage
     */
    fun getTracksByIdsWithPairsTrackPage(
        pairs: List<Pair<Int, Track>>,
        trackPage: TrackPage
    ): Single<TrackPage> {
        // Returning early skips the request, which would otherwise carry an empty ids string.
        if (pairs.isEmpty()) {
            Logger.w("TrackRepository", "批量获取音频信息: pairs为空，直接返回原始trackPage")
            return Single.just(trackPage)
        }
        
        // 从 pairs 构建以逗号分隔的 ids
        val ids = pairs.joinToString(",") { it.second.dataId.toString() }
        
        // One batch request covers every pair; for pairs whose dataIds are 11 and 12, ids is
        // "11,12".
        return getApi().getTracksByIds(ids)
            .map { response ->
                response.tracks?.let { totalTracks ->
                    if (totalTracks.isNotEmpty()) {
                        // The working copy leaves the caller's list untouched, and a pair whose
                        // dataId is absent from the response keeps its original Track.
                        val pairsArrayList = arrayListOf<Pair<Int, Track>>().apply { addAll(pairs) }
                        // 根据 dataId 匹配，然后根据 pair 的索引设置到对应位置
                        for (trackIndex in totalTracks.indices) {
                            val totalTrack = totalTracks[trackIndex]
                            // Every pair with a matching dataId is replaced, so duplicate ids in
                            // pairs all receive the same fetched track; the scan costs tracks ×
                            // pairs comparisons.
                            for (pairIndex in pairsArrayList.indices) {
                                val pair = pairsArrayList[pairIndex]
                                if (totalTrack.dataId == pair.second.dataId) {
                                    pairsArrayList[pairIndex] = pair.first to totalTrack
                                }
                            }
                        }
                        // 批量设置到对应位置
                        for (pair in pairsArrayList) {
                            // pair.first must be a valid index into trackPage.tracks.
                            trackPage.tracks[pair.first] = pair.second
                        }
                        // The same instance passed in is emitted, now updated in place.
                        trackPage
                    } else {
                        // TODO 没有获取到数据应该如何处理
                        Logger.w("TrackRepository", "批量获取音频信息为空: ids=$ids，返回原始trackPage")
                        trackPage
                    }
                } ?: trackPage.also {
                    // TODO 没有获取到数据应该如何处理
                    Logger.w("TrackRepository", "批量获取音频信息为空: ids=$ids，返回原始trackPage")
                }
            }
            .onErrorReturn { error ->
                // TODO 处理失败后应该如何处理
                Logger.e("TrackRepository", "批量获取音频信息异常: ids=$ids，返回原始trackPage", error)
                // Any failure, including one thrown during mapping, emits the page as it stands,
                // so subscribers never see an error here.
                trackPage
            }
    }
    
    /**
     * 查询播放URL
     * @param token  授权码
     * @param trackId 音频ID
     * @return 播放URL信息
     */
    fun queryPlayUrl(
        token: String?,
        trackId: String
    ): Single<PlayUrlInfo> {
        Logger.d("TrackRepository", "查询播放URL: trackId=$trackId")
        
        // A null token is sent as an empty string.
        return getApi().queryPlayUrls2(token?:"", trackId)
            .map { response ->
                // 状态码 0、1、1000 均视为成功
                when (response.code) {
                    // A success code with null or empty data still fails below.
                    0, 1, 1000 -> {
                        // 选择最佳的播放URL。
                        response.data?.takeIf { it.isNotEmpty() }?.let { playUrlList ->
                            selectBestPlayUrl(playUrlList)
                        } ?: run {
                            Logger.e("TrackRepository", "播放URL数据为空: trackId=$trackId, code=${response.code}")
                            // Throwing inside map makes the Single end with this exception as its
                            // error.
                            throw RuntimeException("播放URL数据为空，音频ID: $trackId 可能不存在或无权限访问")
                        }
                    }
                    else -> {
                        Logger.e("TrackRepository", "获取播放URL失败: code=${response.code}, msg=${response.msg}, trackId=$trackId")
                        throw RuntimeException("获取播放URL失败: ${response.msg}")
                    }
                }
            }
    }

    /**
     * 查询音频列表
     * 
     * @param albumId 专辑ID
     * @param sort 排序方式，默认asc
     * @param page 页码
     * @param count 每页数量，默认20
     * @return 加载了音频信息的 TrackPage
     */
    fun queryTracks(
        albumId: Long,
        sort: String = "asc",
        page: Int,
        count: Int = 20,
        uid: Long?,
        recordId: Long? = 0L
    ): Single<TrackPage> {
        // recordId goes second in the API call, unlike its place in this method's parameters;
        // sort, count and recordId fall back to "asc", 20 and 0 when omitted.
        return getApi().queryTracks(albumId, recordId, sort, page, count, uid)
            .map { response ->
                if (response.isSuccess) {
                    // A successful response with null data is still treated as a failure.
                    response.data?: run {
                        Logger.e("TrackRepository", "音频列表数据为空: albumId=$albumId, page=$page")
                        throw RuntimeException("音频列表数据为空，专辑ID: $albumId 可能不存在或无权限访问")
                    }
                } else {
                    Logger.e("TrackRepository", "查询音频列表失败: albumId=$albumId, page=$page, msg=${response.msg}")
                    throw RuntimeException("查询音频列表失败: ${response.msg}")
                }
            }
    }
    
    /**
     * 验证专辑权限
     * 
     * @param albumId 专辑ID
     * @return 权限验证结果
     */
    fun verifyAlbumPermission(albumId: Long): Single<AuthResult> {
        Logger.d("TrackRepository", "验证专辑权限: albumId=$albumId")
        
        // Access is inferred from whether the batch lookup returns an album with the same id; an
        // empty list means denied.
        return getApi().getAlbumsByIds(albumId.toString())
            .map { batchAlbumList ->
                val hasPermission = batchAlbumList.any { it.id == albumId }
                if (hasPermission) {
                    Logger.d("TrackRepository", "专辑权限验证通过: albumId=$albumId")
                    AuthResult.authorized(albumId, "专辑权限验证通过")
                } else {
                    Logger.w("TrackRepository", "专辑无权限: albumId=$albumId")
                    AuthResult.denied(albumId, "专辑无权限")
                }
            }
            .onErrorReturn { error ->
                Logger.e("TrackRepository", "验证专辑权限失败: albumId=$albumId", error)
                // Request errors become an AuthResult.error value, so this Single does not fail.
                AuthResult.error(albumId, "验证失败: ${error.message}")
            }
    }
    
    
    /**
     * 选择最佳播放URL
     */
    private fun selectBestPlayUrl(playUrlList: List<PlayUrlInfo>): PlayUrlInfo {
        // 遇到M4A_64类型直接选择，否则选择fileSize较大的
        var selectedUrl = playUrlList.first()
        
        // For [A size 100, B size 300, C type M4A_64 size 200]: A is the start; B replaces it
        // because 300 > 100; C is not larger but is M4A_64, so it wins and the loop stops. Without
        // any M4A_64 entry, the largest fileSize wins, and the earliest entry wins ties because
        // the test is strictly greater.
        for (url in playUrlList) {
            if (url.fileSize > selectedUrl.fileSize) {
                selectedUrl = url
            }
            // 如果找到M4A_64类型，直接选择
            if (url.playUrlType == "M4A_64") {
                selectedUrl = url
                break
            }
        }
        
        Logger.d("TrackRepository", "选择的播放URL类型: ${selectedUrl.playUrlType}, 文件大小: ${selectedUrl.fileSize}")
        return selectedUrl
    }
}
