/*
 * Halves the music stream volume for a while and later puts back the level saved beforehand, both
 * without showing the system volume UI. lowerMediaVolume stores the current level in
 * currentVolume, and normalMediaVolume reads that field. So lowerMediaVolume must run first, and
 * only once per restore, because a second call would save the already halved level.
 */
package com.base.module_common.ai.player

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager

import com.orhanobut.logger.Logger

class AudioFocusHandler(private val context: Context) {
    private val TAG = "AudioFocusHandler"
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Level saved by lowerMediaVolume. It stays 0 until then, which makes normalMediaVolume do
     * nothing.
     */
    var currentVolume: Int = 0
    private var focusRequest: AudioFocusRequest? = null


    fun isMusicPlaying(context: Context): Boolean {
        Logger.d("$TAG  isMusicPlaying isMusicActive ${audioManager.isMusicActive}")
        return audioManager.isMusicActive
    }

    fun lowerMediaVolume() {
        // 获取当前媒体音量，并保存以便之后恢复
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        currentVolume.let {
            // 获取最大音量
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // 降低当前音量到一半
            var newVolume = it / 2
            // 确保音量不会设置为负数
            if (newVolume < 0) {
                newVolume = 0
            }
            // 确保音量不会超过最大值
            if (newVolume > max) {
                newVolume = max
            }

            Logger.d("$TAG  lowerMediaVolume currentVolume $it maxVolume : $max newVolume : $newVolume" )
            // 设置新的媒体音量
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                newVolume,
                0 // 0 表示不显示音量调节UI
            )
        }
    }

    fun normalMediaVolume() {
        try {
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            Logger.d("$TAG  normalMediaVolume currentVolume $currentVolume maxVolume : $max")
            // 恢复之前的媒体音量
            if (currentVolume < 0) {
                currentVolume = 0
            }
            if (currentVolume > max) {
                currentVolume = max
            }
            // A saved level of 0 (nothing saved yet, or the stream was muted) leaves the volume
            // untouched.
            if (currentVolume == 0) return
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                currentVolume,
                0 // 0 表示不显示音量调节UI
            )
        } catch (e: Exception) {
            // Any failure is only logged, so the stream may stay at the lowered level.
            Logger.d("$TAG normalMediaVolume e : ${e.message}")
        }
    }



}
