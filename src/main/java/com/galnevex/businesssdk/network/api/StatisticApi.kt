/*
 * Declares Retrofit endpoints that POST form-encoded statistics and return RxJava Singles that
 * emit the parsed reply once. Track records and play history travel as one pre-serialized string
 * field each, along with an access token.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StatisticApi {

    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/openapi-collector-app/track_batch_records")
    fun uploadTrackRecords(
        @Field("track_records") trackRecords: String,
        @Field("access_token") token: String,
        @Field("third_uid") thirdUid: String? = null,
        @Field("extra_info") extraInfo: String? = null,
    ): Single<UploadRecordResult>

    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/play_history/batch_upload")
    fun uploadPlayHistory(
        @Field("play_history_records") playHistoryRecords: String,
        @Field("access_token") token: String,
        @Field("third_uid") thirdUid: String? = null,
    ): Single<UploadRecordResult>

    /**
     * Unlike the other two endpoints, this one takes no token. It sends a numeric duration with a
     * user id, and its reply comes wrapped in BaseRequestInfo<Int>.
     */
    @FormUrlEncoded
    @POST("ximalayaos-sports-health/api/behavior/v1/record_user_stay_time")
    fun uploadPlayDurations(
        @Field("current_stay_duration") currentStayDuration: Long,
        @Field("user_id") uid: String
    ): Single<BaseRequestInfo<Int>>
}
