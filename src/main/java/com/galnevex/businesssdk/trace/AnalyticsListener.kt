package com.galnevex.businesssdk.trace

/**
 * 外部数据分析监听器
 *
 * 用于接收外部数据分析事件回调
 */
interface AnalyticsListener {
    /**
     * 当播放记录上传成功时回调
     *
     * @param event 播放记录事件数据
     */
    fun onPlayRecord(event: PlayRecordEvent)
}
