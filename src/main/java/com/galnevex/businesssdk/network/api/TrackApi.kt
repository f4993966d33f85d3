/*
 * Declares album, track, play-URL and track-range lookups returning RxJava Singles. Paths lack a
 * leading slash, so Retrofit appends them to the base URL's path instead of the host root.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.album.BatchAlbumInfo
import com.galnevex.businesssdk.network.bean.track.PlayUrlInfo
import com.galnevex.businesssdk.network.bean.track.SceneTrack
import com.galnevex.businesssdk.network.bean.track.TrackPage
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TrackApi {

    @GET("ximalayaos-openapi-xm/albums/get_batch")
    fun getAlbumsByIds(
        @Query("ids") ids: String,
    ): Single<List<BatchAlbumInfo>>


    /**
     * Unlike the wrapped calls below it, both batch lookups return bare bodies.
     */
    @GET("ximalayaos-openapi-xm/tracks/get_batch")
    fun getTracksByIds(
        @Query("ids") ids: String,
    ): Single<SceneTrack>

    /**
     * 获取播放地址
     */
    @GET("ximalayaos-openapi-xm/xfm/play/query_play_urls/v2")
    fun queryPlayUrls2(
        @Query("access_token") access_token: String?="",
        @Query("track_id") trackId: String,
        @Query("play_url_type") playUrlType: String = "M4A_64",
    ): Single<BaseRequestInfo<List<PlayUrlInfo>>>

    /**
     * 区间获取专辑tracks列表
     */
    @GET("xmly-iot-api/content/album/query/v2")
    fun queryTracks(
        @Query("album_id") albumId: Long,
        @Query("record_id") recordId: Long?,
        @Query("sort") sort: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("uid") uid: Long?,
    ): Single<BaseRequestInfo<TrackPage>>


}
