/*
 * Tries to move playback onto the built-in speaker, mainly away from Bluetooth A2DP.
 * switchToSpeaker may first turn A2DP off by reflection. forceSwitchToSpeaker then pauses the
 * given AudioTrack and runs four strategies in a fixed order, stopping at the first that returns
 * true. Every step sleeps on the calling thread, so a full switch can block the caller for about
 * half a second.
 */
package com.base.module_common.ai.player

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build

import com.orhanobut.logger.Logger

/**
 * 增强的音频路由管理器
 */
class EnhancedAudioRouteManager(
    private val audioManager: AudioManager
) {


    /**
     * 查找内置扬声器设备
     */
    private fun getBuiltInSpeakerDevice(): AudioDeviceInfo? {
        // Returns the first output of type built-in speaker, or null when none is listed, which
        // makes strategies 1 and 4 fail.
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        return devices.find { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
    }

    /**
     * 设置蓝牙A2DP状态（通过反射调用）
     */
    private fun setBluetoothA2dpOn(on: Boolean) {
        try {
            // The method is looked up by name at run time. If it is missing or refused, the
            // exception is only logged and the caller carries on as if it had worked.
            val method = audioManager.javaClass.getMethod("setBluetoothA2dpOn", Boolean::class.java)
            method.invoke(audioManager, on)
            Logger.e("设置蓝牙A2DP状态: $on")
        } catch (e: Exception) {
            Logger.d("设置蓝牙A2DP状态失败: ${e.message}")
        }
    }

    /**
     * 🔑 策略2: 扬声器模式
     */
    private fun strategySpeakerphoneMode(audioTrack: AudioTrack?): Boolean {
        return try {
            // 打开扬声器
            audioManager.isSpeakerphoneOn = true
            // Gives the system a moment before the flag is read back, and the strategy succeeds
            // only if that read returns true.
            Thread.sleep(30) // 短暂延迟

            // 验证状态
            val actualState = audioManager.isSpeakerphoneOn
            actualState

        } catch (e: Exception) {
            false
        }
    }

    /**
     * 🔑 策略1: Android 12+ 设备路由
     */
    private fun strategyCommunicationDevice(audioTrack: AudioTrack?): Boolean {
        // setCommunicationDevice exists only from API 31 (S), so older devices fall straight
        // through to strategy 2.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {

                val speaker = getBuiltInSpeakerDevice()
                if (speaker != null) {

                    val success = audioManager.setCommunicationDevice(speaker)

                    if (success) {
                        // 🔑 关键：更新AudioTrack首选设备
                        audioTrack?.setPreferredDevice(speaker)
                        return true
                    }
                }
                false
            } catch (e: Exception) {
                Logger.d("通信设备策略失败: ${e.message}")
                false
            }
        } else {
            false
        }
    }

    /**
     * 🔑 策略4: AudioTrack首选设备
     */
    private fun strategyPreferredDevice(audioTrack: AudioTrack?): Boolean {
        return try {
            val speaker = getBuiltInSpeakerDevice()
            if (speaker != null) {
                // 设置AudioTrack首选设备
                audioTrack?.setPreferredDevice(speaker)

                // Counts as success whenever a speaker exists, even when audioTrack is null and
                // nothing was changed.
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 🔑 策略3: 强制音频模式切换（切换到普通模式）
     */
    internal fun strategyAudioModeNormal(audioTrack: AudioTrack?): Boolean {
        return try {
            // Only prepares the mode and returns false, because the mode alone does not route
            // audio to the speaker; strategy 4 then sets the route.
            audioManager.mode = AudioManager.MODE_NORMAL
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 🔑 强制切换到扬声器 - 多策略实现
     */
    private fun tryMultipleSpeakerStrategies(audioTrack: AudioTrack?): Boolean {
        val strategies = listOf(
            ::strategyCommunicationDevice,    // 1. Android 12+ API
            ::strategySpeakerphoneMode,       // 2. 传统扬声器模式
            ::strategyAudioModeNormal,        // 3. 音频模式切换
            ::strategyPreferredDevice       // 4. 首选设备
        )

        // Strategy 2 does not set the track's preferred device, so if it succeeds, strategy 4
        // never runs for this track.
        for ((index, strategy) in strategies.withIndex()) {
            Logger.d("尝试策略 ${index + 1}: ${strategy.name}")

            if (strategy(audioTrack)) {
                Logger.d("策略 ${index + 1} 成功")
                return true
            }

            // 策略之间短暂延迟
            Thread.sleep(50)
        }

        Logger.i("所有切换策略都失败")
        return false
    }

    /**
     * 🔑 公开接口：强制切换到扬声器
     */
    fun forceSwitchToSpeaker(audioTrack: AudioTrack? = null): Boolean {
        Logger.d("开始强制切换到扬声器...")

        // 🔑 第一步：停止可能冲突的音频操作
        audioTrack?.pause()
        // The track is paused before routing and nothing here resumes it, so the caller must
        // restart playback.
        Thread.sleep(100)

        // 🔑 第二步：执行策略
        val success = tryMultipleSpeakerStrategies(audioTrack)

        return success
    }

    /**
     * 🔑 检查蓝牙A2DP连接状态
     */
    fun isBluetoothA2dpConnected(): Boolean {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        return devices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
    }

    /**
     * 🔑 断开蓝牙并切换到扬声器
     */
    fun switchToSpeaker(audioTrack: AudioTrack?): Boolean {
        Logger.d( "开始断开蓝牙并切换...")

        // 第一步：断开蓝牙A2DP
        if (isBluetoothA2dpConnected()) {
            setBluetoothA2dpOn(false)
        }
        // Sleeps even when A2DP was not connected, so this call always waits at least 300 ms (200
        // here plus 100 in forceSwitchToSpeaker).
        Thread.sleep(200) // 等待蓝牙断开

        // 第二步：强制切换到扬声器
        return forceSwitchToSpeaker(audioTrack)
    }
}
