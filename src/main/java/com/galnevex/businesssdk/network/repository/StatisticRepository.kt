/*
 * Sends playback statistics to the statistic API: play duration keyed by uid, and history and
 * track records keyed by a token. Each method logs a failure through Logger, and the error still
 * reaches the subscriber because doOnError does not consume it.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.StatisticApi
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.UploadRecordResult
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single

/**
 * 播放统计上报相关的数据仓库类
 */
object StatisticRepository : Repository<StatisticApi> {
    /**
     * Resolved from RetrofitManager on every read rather than stored.
     */
    val api: StatisticApi
        get() = RetrofitManager.instance(StatisticApi::class.java)
    /**
     * 上报播放时长
     * @param currentStayDuration 播放时长
     * @param uid 用户ID
     * @return 上报结果
     */
    @JvmStatic
    fun uploadPlayDurations(currentStayDuration: Long, uid: String): Single<BaseRequestInfo<Int>> {
        // Only errors are logged; a response that arrives but reports a failure in its body passes
        // through with no log entry.
        return api.uploadPlayDurations(currentStayDuration, uid)
            .doOnError { throwable -> Logger.e("StatisticRepository", "上报播放时长失败", throwable) }
    }

    /**
     * 上报播放历史
     * @param playHistoryRecords 播放历史数据
     * @param token 用户token
     * @return 上报结果
     */
    @JvmStatic
    fun uploadPlayHistory(playHistoryRecords: String, token: String): Single<UploadRecordResult> {
        return api.uploadPlayHistory(playHistoryRecords, token)
            .doOnError { throwable -> Logger.e("StatisticRepository", "上报播放历史失败", throwable) }
    }

    /**
     * 上传播放轨迹记录
     * @param trackRecords 播放轨迹记录
     * @param token 访问令牌
     * @param extraInfo 可选的环境信息JSON字符串
     * @return 上报结果
     */
    @JvmStatic
    fun uploadTrackRecords(trackRecords: String, token: String, extraInfo: String?): Single<UploadRecordResult> {
        // extraInfo is passed by name, so it binds to that parameter wherever it sits in the API
        // signature, and a null is forwarded as is.
        return api.uploadTrackRecords(trackRecords, token, extraInfo = extraInfo)
            .doOnError { throwable -> Logger.e("StatisticRepository", "上传播放轨迹记录失败", throwable) }
    }
}
