package com.galnevex.businesssdk.trace

import androidx.annotation.Keep

/**
 * 播放记录事件数据类
 *
 * 表示一次播放回传的数据
 *
 * @property albumId 专辑ID
 * @property trackId 音轨ID
 * @property playSeconds 播放时长（秒）
 * @property startAt 播放开始时间（时间戳）
 */
@Keep
data class PlayRecordEvent(
    val albumId: String?,
    val trackId: String?,
    val playSeconds: Long,
    val startAt: Long
)
