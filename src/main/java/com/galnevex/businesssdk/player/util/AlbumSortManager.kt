package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences
import com.galnevex.businesssdk.player.entity.PlaybackMode

/**
 * 专辑音频排序管理器
 * 按专辑保存排序方式
 */
class AlbumSortManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "album_sort_settings",
        Context.MODE_PRIVATE
    )

    companion object {
        @Volatile
        private var instance: AlbumSortManager? = null

        fun getInstance(context: Context): AlbumSortManager {
            return instance ?: synchronized(this) {
                // Double-checked locking on the volatile field. The application context is kept so
                // the singleton does not hold a short-lived context.
                instance ?: AlbumSortManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 获取专辑的排序方式
     * @param albumId 专辑ID
     * @return 排序方式 (true: 正序, false: 倒序)
     */
    fun getAlbumSort(albumId: String): Boolean {
        val key = getKey(albumId)
        // An album with no saved entry reads as ascending.
        return sharedPreferences.getBoolean(key, true) // 默认正序
    }

    /**
     * 设置专辑的排序方式
     * @param albumId 专辑ID
     * @param isAsc 排序方式 (true: 正序, false: 倒序)
     */
    fun setAlbumSort(albumId: String, isAsc: Boolean) {
        val key = getKey(albumId)
        sharedPreferences.edit().putBoolean(key, isAsc).apply()
    }

    /**
     * 将排序方式转换为PlaybackMode
     * @param isAsc 排序方式 (true: 正序, false: 倒序)
     * @return PlaybackMode
     */
    fun convertToPlaybackMode(isAsc: Boolean): PlaybackMode {
        return if (isAsc) PlaybackMode.NORMAL else PlaybackMode.REVERSE
    }

    private fun getKey(albumId: String): String {
        // One key per album, e.g. album "42" becomes "album_sort_42".
        return "album_sort_$albumId"
    }
}
