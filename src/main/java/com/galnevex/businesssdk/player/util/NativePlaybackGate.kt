/*
 * Holds a process-wide switch that decides whether playback inside the SDK may run, and it starts
 * as allowed. A config sync overwrites the switch without side effects, while
 * setAllowNativePlayback also pauses the player and reports an error to playback listeners when it
 * turns playback off. Playback entry points call rejectPlaybackOperation, which reports the same
 * message and code at most once per 500 ms and tells the caller to stop.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.utils.Logger

/**
 * 原生播放闸门。
 *
 * 默认允许播放（[allowNativePlayback] 初始为 true）。
 * [syncFromSdkConfig] 同步配置后：当 allowNativePlayback=false 时，拦截 SDK 内原生播放。
 *
 * 调用方通过 [rejectPlaybackOperation] 在播放入口做统一拦截。
 */
object NativePlaybackGate {

    private const val TAG = "NativePlaybackGate"

    /** 原生播放被拦截时的提示 */
    private const val NATIVE_PLAYBACK_DISABLED_MESSAGE = "当前不允许原生播放"

    private const val NATIVE_PLAYBACK_DISABLED_ERROR_CODE = 2600

    /**
     * Each access is unlocked; volatile only makes each write visible to other threads.
     */
    @Volatile
    private var allowNativePlayback: Boolean = true

    @Volatile
    private var lastRejectTime: Long = 0L

    /**
     * 播放被拦截时使用的 errorCode。
     * 与主动播放被拦截使用相同 code/message。
     */
    @JvmStatic
    fun interruptErrorCode(): Int = NATIVE_PLAYBACK_DISABLED_ERROR_CODE

    /**
     * 播放被拦截时使用的 message。
     * 与主动播放被拦截使用相同 message。
     */
    @JvmStatic
    fun interruptMessage(): String = NATIVE_PLAYBACK_DISABLED_MESSAGE

    /**
     * 设置是否允许原生播放；由允许变为不允许时，暂停当前播放并通知外部监听器。
     */
    @JvmStatic
    fun setAllowNativePlayback(allowed: Boolean) {
        val previous = allowNativePlayback
        // Only a change from true to false pauses and notifies, so calling with false again does
        // neither. The pause is requested before the flag flips and listeners are told after it,
        // so a listener that checks shouldBlockNativePlayback already sees true.
        if (!allowed && previous) {
            pauseIfPlaying()
        }
        allowNativePlayback = allowed
        if (!allowed && previous) {
            dispatchNativePlaybackDisabledToListeners()
        }
        Logger.d(TAG, "setAllowNativePlayback allowed=$allowed (was=$previous)")
    }

    /** 当前是否应拦截原生播放 */
    @JvmStatic
    fun shouldBlockNativePlayback(): Boolean = !allowNativePlayback

    /** 同步配置中的 allowNativePlayback（null 视为允许） */
    @JvmStatic
    fun syncFromSdkConfig(configAllowNativePlayback: Boolean?) {
        // Unlike setAllowNativePlayback, this neither pauses nor notifies, even when it turns
        // playback off.
        allowNativePlayback = configAllowNativePlayback ?: true
        Logger.d(TAG, "syncFromSdkConfig allowNativePlayback=$allowNativePlayback")
    }

    /**
     * 在播放入口做统一拦截，命中拦截场景后回调外部监听器（500ms 内不重复回调）并返回 true。
     *
     * @param source 调用方标记（用于日志区分）
     * @return true=已拦截，调用方应直接 return
     */
    @JvmStatic
    fun rejectPlaybackOperation(source: String): Boolean {
        if (!shouldBlockNativePlayback()) {
            return false
        }
        val now = System.currentTimeMillis()
        // This throttles the reports, not the blocking. With a report at 1000 ms, a call at 1300
        // ms still returns true but stays silent and leaves lastRejectTime at 1000, so the next
        // report can come at 1501 ms.
        if (now - lastRejectTime > 500L) {
            Logger.w(TAG, "$source blocked by native playback gate")
            dispatchNativePlaybackDisabledToListeners()
            lastRejectTime = now
        }
        return true
    }

    /** 通知外部监听器：message + errorCode + 当前曲目 */
    private fun dispatchNativePlaybackDisabledToListeners() {
        // Before the SDK is initialised the gate still blocks but reports nothing.
        if (!BusinessSDK.isInitialized()) return
        try {
            val sdk = BusinessSDK.getInstance()
            val audioService = sdk.audioService
            // If reading the current track fails, the track becomes null and the error is still
            // reported.
            val current = try {
                audioService.currentPlayable
            } catch (_: Exception) {
                null
            }
            audioService.dispatchPlaybackErrorToListeners(
                NATIVE_PLAYBACK_DISABLED_MESSAGE,
                NATIVE_PLAYBACK_DISABLED_ERROR_CODE,
                current
            )
        } catch (e: Exception) {
            Logger.w(TAG, "dispatchNativePlaybackDisabledToListeners: ${e.message}")
        }
    }

    private fun pauseIfPlaying() {
        try {
            FxPlayerManager.getInstance(BusinessSDK.getContext()).pause()
            Logger.d(TAG, "playback disabled by gate: pause requested")
        } catch (e: Exception) {
            Logger.w(TAG, "pauseIfPlaying: ${e.message}")
        }
    }
}
