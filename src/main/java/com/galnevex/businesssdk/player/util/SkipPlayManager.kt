/*
 * Keeps per-album skip-intro and skip-outro lengths in seconds in a private SharedPreferences
 * file, and decides from a track's duration whether each should be applied. One process-wide
 * instance is created lazily. setSkipPlay clamps both values and writes them in one edit, and the
 * getters read them back with 0 as the default. shouldSkip reads no preferences: callers pass in
 * the stored values, and it combines the two private duration rules into a (beginning, ending)
 * pair.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.content.SharedPreferences
import kotlin.ranges.coerceIn

/**
 * 跳过片头片尾播放管理器
 * 使用本地存储保存用户的跳过设置，播放时动态调整跳过时间
 *
 */
class SkipPlayManager private constructor(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("skip_play_settings", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: SkipPlayManager? = null

        // Double-checked locking with the @Volatile field means only one instance is built even
        // under concurrent first calls. The application context is kept because the instance lives
        // for the whole process.
        fun getInstance(context: Context): SkipPlayManager {
            return instance ?: synchronized(this) {
                instance ?: SkipPlayManager(context.applicationContext).also { instance = it }
            }
        }
    }
    /**
     * The two keys differ only by prefix: for album "42" they are "skip_beginning_42" and
     * "skip_ending_42".
     */
    private fun getSkipBeginningKey(albumId: String) = "skip_beginning_$albumId"
    private fun getSkipEndingKey(albumId: String) = "skip_ending_$albumId"

    /**
     * 获取专辑的跳过片头设置（秒）
     */
    fun getSkipBeginning(albumId: String): Int {
        // Returns 0 when nothing is stored, and shouldSkip treats 0 as "off".
        return sharedPreferences.getInt(getSkipBeginningKey(albumId), 0)
    }

    /**
     * 获取专辑的跳过片尾设置（秒）
     */
    fun getSkipEnding(albumId: String): Int {
        return sharedPreferences.getInt(getSkipEndingKey(albumId), 0)
    }

    /**
     * 获取专辑的跳过设置信息
     */
    fun getSkipPlayInfo(albumId: String): SkipPlayInfo {
        return SkipPlayInfo(
            albumId = albumId,
            skipBeginning = getSkipBeginning(albumId),
            skipEnding = getSkipEnding(albumId)
        )
    }

    /**
     * 设置专辑的跳过片头片尾
     * @param albumId 专辑ID
     * @param skipBeginning 跳过片头时间（秒）
     * @param skipEnding 跳过片尾时间（秒）
     */
    fun setSkipPlay(albumId: String, skipBeginning: Int, skipEnding: Int) {
        // Values are clamped to 0..120 before storing: 150 becomes 120 and -5 becomes 0.
        val validSkipBeginning = skipBeginning.coerceIn(0, 120)
        val validSkipEnding = skipEnding.coerceIn(0, 120)

        // apply() persists asynchronously, but later getInt calls on this instance already see the
        // new values.
        sharedPreferences.edit()
            .putInt(getSkipBeginningKey(albumId), validSkipBeginning)
            .putInt(getSkipEndingKey(albumId), validSkipEnding)
            .apply()
    }

    /**
     * 根据音频时长动态判断是否应该跳过片头
     * @param durationSeconds 音频总时长（秒）
     * @param skipBeginning 设置的跳过片头时间（秒）
     * @return 是否应该跳过片头
     */
    private fun shouldSkipBeginning(durationSeconds: Int, skipBeginning: Int): Boolean {
        if (skipBeginning <= 0) return false

        // Intros are skipped only on tracks longer than 120 s. A 200 s track with a 90 s intro
        // skips it (90 <= 100), but a 110 s intro does not. At 240 s or more the intro is always
        // skipped.
        return when {
            // 音频时长 <= 120秒 -> 不跳过
            durationSeconds <= 120 -> false

            // 音频时长 120-240秒 -> 跳过片头（片头 <= 时长一半）
            durationSeconds in 121..239 -> skipBeginning <= durationSeconds / 2

            // 音频时长 >= 240秒 -> 跳过
            else -> true
        }
    }

    /**
     * 根据音频时长动态判断是否应该跳过片尾
     * @param durationSeconds 音频总时长（秒）
     * @param skipBeginning 设置的跳过片头时间（秒）
     * @param skipEnding 设置的跳过片尾时间（秒）
     * @return 是否应该跳过片尾
     */
    private fun shouldSkipEnding(durationSeconds: Int, skipBeginning: Int, skipEnding: Int): Boolean {
        if (skipEnding <= 0) return false

        // Outros are skipped only from 240 s upward, and only if intro plus outro is shorter than
        // the track. At 300 s, 120 + 120 = 240 < 300 skips; at 240 s the same values do not.
        return when {
            // 音频时长 <= 120秒 -> 不跳过
            durationSeconds <= 120 -> false

            // 音频时长 120-240秒 -> 不跳过片尾
            durationSeconds in 121..239 -> false

            // 音频时长 >= 240秒 -> 跳过片尾（片头+片尾 < 时长）
            else -> (skipBeginning + skipEnding) < durationSeconds
        }
    }


    /**
     * The first value of the pair is skip-beginning and the second is skip-ending.
     */
    fun shouldSkip(durationSeconds: Int, skipBeginning: Int, skipEnding: Int): Pair<Boolean, Boolean> {
        // An unknown or zero duration, or both settings off, short-circuits to (false, false).
        if (durationSeconds <= 0 || (skipBeginning <= 0 && skipEnding <= 0)) {
            return Pair(false, false)
        }

        val shouldSkipBeginning = shouldSkipBeginning(durationSeconds, skipBeginning)
        val shouldSkipEnding = shouldSkipEnding(durationSeconds, skipBeginning, skipEnding)

        return Pair(shouldSkipBeginning, shouldSkipEnding)
    }

    /**
     * 跳过播放信息数据类
     * @property albumId 专辑ID
     * @property skipBeginning 跳过片头时间（秒）
     * @property skipEnding 跳过片尾时间（秒）
     */
    data class SkipPlayInfo(
        val albumId: String,
        val skipBeginning: Int,
        val skipEnding: Int
    )

}
