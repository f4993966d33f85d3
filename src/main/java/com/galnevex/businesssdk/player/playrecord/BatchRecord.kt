package com.galnevex.businesssdk.player.playrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 批量上传播放记录数据模型
 * 对应 API 接口字段，使用蛇形命名
 */
@Keep
data class BatchRecord(
    /**声音id*/
    @SerializedName("track_id")
    var track_id: Int = 0,
    
    /**声音时长(秒)*/
    @SerializedName("duration")
    var duration: Int = 0,
    
    /**上报时, 本声音已播放时长(秒)*/
    @SerializedName("played_secs")
    var played_secs: Int = 0,
    
    /**开始播放时间(unix毫秒数)*/
    @SerializedName("started_at")
    var started_at: Long = 0,
    
    /**播放类型 0: 在线收听, 1: 下载收听*/
    @SerializedName("play_type")
    var play_type: Int = 0,
    
    /**专辑id*/
    @SerializedName("album_id")
    var albumId: Int = 0,
    
    /**公共播放参数 business_type如果是topic_id需要上传 business_type=1(非必须)*/
    @SerializedName("business_type")
    var business_type: Int? = null,
    
    /**公共播放参数 话题id如果business_type=1(非必须)*/
    @SerializedName("topic_id")
    var topic_id: Int? = null,
    
    /**公共播放参数 场景id(非必须)*/
    @SerializedName("scene_id")
    var scene_id: Int? = null,
    
    /**公共播放参数 渠道id(非必须)*/
    @SerializedName("channel_id")
    var channel_id: Int? = null,
)
