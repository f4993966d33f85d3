/*
 * Keeps a process-wide list of AnalyticsListener instances and passes each successful play-record
 * upload to them as a PlayRecordEvent. Registration and notification share one copy-on-write list,
 * so a listener added or removed during a notification does not change the pass already in
 * progress.
 */
package com.galnevex.businesssdk.trace

import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 外部数据分析管理器
 *
 * 单例管理器，统一管理外部监听器的注册和事件通知
 */
object AnalyticsManager {

    /** 外部监听器列表 */
    private val listeners = CopyOnWriteArrayList<AnalyticsListener>()

    /**
     * 添加外部数据分析监听器
     *
     * @param listener 外部监听器实例
     */
    @JvmStatic
    fun addAnalyticsListener(listener: AnalyticsListener) {
        // Duplicate registrations are skipped, so a listener registered twice is still called only
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            Logger.d("AnalyticsManager", "Added analytics listener: $listener")
        }
    }

    /**
     * 移除外部数据分析监听器
     *
     * @param listener 外部监听器实例
     */
    @JvmStatic
    fun removeAnalyticsListener(listener: AnalyticsListener) {
        // remove returns false for a listener that was never added, and then nothing is logged.
        if (listeners.remove(listener)) {
            Logger.d("AnalyticsManager", "Removed analytics listener: $listener")
        }
    }

    /**
     * 通知播放记录上传成功
     *
     * @param albumId 专辑ID
     * @param trackId 音轨ID
     * @param playSeconds 播放时长（秒）
     * @param startAt 播放开始时间（时间戳）
     */
    @JvmStatic
    fun notifyPlayRecordUploadSuccess(
        albumId: String?,
        trackId: String?,
        playSeconds: Long,
        startAt: Long
    ) {
        val event = PlayRecordEvent(albumId, trackId, playSeconds, startAt)
        Logger.i("AnalyticsManager", "通知外部播放回传: $event")

        // 通知所有外部监听器（在调用线程中执行，不跨线程）
        listeners.forEach { listener ->
            try {
                listener.onPlayRecord(event)
            } catch (e: Exception) {
                // An exception from one listener is logged and the loop goes on to the next
                // listener, so one failing listener does not block the rest.
                Logger.e("AnalyticsManager", "回调外部监听器失败", e)
            }
        }
    }
}
