/*
 * Holds an immutable snapshot of playback, with position and duration in milliseconds. By default
 * the snapshot is an empty, stopped playlist in random mode with no sleep timer.
 */
package com.valvodex.model.control

data class SleepMusicPlaybackState(
    val playlist: List<SleepMusicItem> = emptyList(),
    val currentItem: SleepMusicItem? = null,
    val isPlaying: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playMode: SleepMusicPlayMode = SleepMusicPlayMode.RANDOM,
    val sleepTimerMinutes: Int = 0,
    val sleepTimerRemainingSeconds: Int = 0,
    val isBuffering: Boolean = false,
    val bufferedPercent: Int = 0,
    val playbackError: String? = null
)
