/*
 * Stores a playback speed and a current-album-only flag for each album in a private preferences
 * file, behind one lazily created shared instance. Each album owns two keys built from its id.
 * Reads fall back to 1.0 and false when a key is absent, and clearing removes both keys so later
 * reads return those defaults.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 播放速度管理器
 * 用于管理每个专辑的播放速度设置
 */
class PlaybackSpeedManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "playback_speed_settings",
        Context.MODE_PRIVATE
    )

    companion object {
        @Volatile
        private var instance: PlaybackSpeedManager? = null

        fun getInstance(context: Context): PlaybackSpeedManager {
            return instance ?: synchronized(this) {
                // The instance is created with double-checked locking on the companion object.
                // Only the application context is kept, so an activity passed in is not retained.
                instance ?: PlaybackSpeedManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 获取专辑的播放速度
     * @param albumId 专辑ID
     * @return 播放速度 (默认1.0)
     */
    fun getPlaybackSpeed(albumId: String): Float {
        val key = getSpeedKey(albumId)
        return sharedPreferences.getFloat(key, 1.0f)
    }

    /**
     * 设置专辑的播放速度
     * @param albumId 专辑ID
     * @param rate 播放速度
     * @param useCurrentAlbum 是否仅当前专辑使用
     */
    fun setPlaybackSpeed(albumId: String, rate: Float, useCurrentAlbum: Boolean) {
        val speedKey = getSpeedKey(albumId)
        val useCurrentKey = getUseCurrentAlbumKey(albumId)
        
        // Both values go into one editor and one apply, so they are written together; apply saves
        // to disk asynchronously.
        sharedPreferences.edit()
            .putFloat(speedKey, rate)
            .putBoolean(useCurrentKey, useCurrentAlbum)
            .apply()
    }

    /**
     * 获取专辑是否仅当前专辑使用该倍速
     * @param albumId 专辑ID
     * @return 是否仅当前专辑使用 (默认false)
     */
    fun getUseCurrentAlbum(albumId: String): Boolean {
        val key = getUseCurrentAlbumKey(albumId)
        // This returns false both when the flag was saved as false and when nothing was ever saved
        // for the album.
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * 获取专辑的播放速度信息
     * @param albumId 专辑ID
     * @return PlaybackSpeedInfo 包含播放速度和是否仅当前专辑使用的信息
     */
    fun getPlaybackSpeedInfo(albumId: String): PlaybackSpeedInfo {
        val rate = getPlaybackSpeed(albumId)
        val useCurrentAlbum = getUseCurrentAlbum(albumId)
        return PlaybackSpeedInfo(albumId, rate, useCurrentAlbum)
    }

    /**
     * 清除专辑的播放速度设置
     * @param albumId 专辑ID
     */
    fun clearPlaybackSpeed(albumId: String) {
        val speedKey = getSpeedKey(albumId)
        val useCurrentKey = getUseCurrentAlbumKey(albumId)
        
        sharedPreferences.edit()
            .remove(speedKey)
            .remove(useCurrentKey)
            .apply()
    }

    /**
     * For album id 42 the keys are speed_42 and use_current_42.
     */
    private fun getSpeedKey(albumId: String): String {
        return "speed_$albumId"
    }

    private fun getUseCurrentAlbumKey(albumId: String): String {
        return "use_current_$albumId"
    }

    /**
     * 播放速度信息数据类
     */
    data class PlaybackSpeedInfo(
        val albumId: String,
        val rate: Float,
        val useCurrentAlbum: Boolean
    )
}
