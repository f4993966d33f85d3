/*
 * Runs one shared ExoPlayer for sleep music and publishes everything the UI needs through a single
 * StateFlow of SleepMusicPlaybackState. init must come first: it keeps the application context,
 * restores the saved play mode once, and builds the player lazily through getOrCreatePlayer.
 * Commands such as playItem, seekTo and the sleep timer update the state at once, and the player
 * listener then corrects it from player callbacks. While playing, a one-second progress runnable
 * fills in position and buffering. All scheduling uses one main-looper Handler, and stopAndReset
 * and release clear its callbacks and reset the state, keeping only the play mode.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.control.SleepMusicItem
import com.valvodex.model.control.SleepMusicPlayMode
import com.valvodex.model.control.SleepMusicPlaybackState
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object SleepMusicPlaybackManager {
    /**
     * Each writer reads the current value and stores a copy, so fields it does not name keep their
     * earlier values.
     */
    private val mutableState = MutableStateFlow(SleepMusicPlaybackState())
    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    private var player: ExoPlayer? = null
    private var initialized = false
    /**
     * Absolute deadline on the elapsedRealtime clock; 0 means no timer is running.
     */
    private var sleepTimerEndMs: Long = 0L
    private var sleepTimerRunnable: Runnable? = null

    val state: StateFlow<SleepMusicPlaybackState> = mutableState

    /**
     * Re-posts itself only while the player is playing, so it stops on its own once playback
     * pauses. If the player reports TIME_UNSET or a negative duration, the previous durationMs is
     * kept, such as the estimate taken from item.time.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val currentPlayer = player ?: return
            val duration = currentPlayer.duration.takeIf { it != C.TIME_UNSET && it >= 0 }
                ?: mutableState.value.durationMs
            mutableState.value = mutableState.value.copy(
                positionMs = currentPlayer.currentPosition.coerceAtLeast(0L),
                durationMs = duration,
                bufferedPercent = currentPlayer.bufferedPercentage.coerceIn(0, 100)
            )
            if (currentPlayer.isPlaying) {
                mainHandler.postDelayed(this, 1000L)
            }
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            mutableState.value = mutableState.value.copy(
                isPlaying = isPlaying
            )
            if (isPlaying) {
                startProgressUpdates()
            } else {
                mainHandler.removeCallbacks(progressRunnable)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val currentPlayer = player ?: return
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    mutableState.value = mutableState.value.copy(
                        isBuffering = true,
                        bufferedPercent = currentPlayer.bufferedPercentage.coerceIn(0, 100)
                    )
                }

                Player.STATE_READY -> {
                    mutableState.value = mutableState.value.copy(
                        isBuffering = false,
                        durationMs = currentPlayer.duration.takeIf { it != C.TIME_UNSET && it >= 0 }
                            ?: mutableState.value.durationMs,
                        playbackError = null
                    )
                }

                // The track-end state hands off to onTrackEnded, which may load and start another
                // item from inside this callback.
                Player.STATE_ENDED -> {
                    mutableState.value = mutableState.value.copy(
                        isPlaying = false,
                        isBuffering = false
                    )
                    onTrackEnded()
                }

                Player.STATE_IDLE -> {
                    mutableState.value = mutableState.value.copy(
                        isBuffering = false,
                        isPlaying = false
                    )
                }
            }
        }

        // Progress polling stops here because the error leaves the player not playing.
        override fun onPlayerError(error: PlaybackException) {
            mainHandler.removeCallbacks(progressRunnable)
            mutableState.value = mutableState.value.copy(
                isPlaying = false,
                isBuffering = false,
                playbackError = error.message ?: "Unable to play music"
            )
        }
    }

    /**
     * Safe to call repeatedly: the context is stored only the first time, and restorePlayMode is
     * guarded by the initialized flag.
     */
    fun init(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        restorePlayMode()
        getOrCreatePlayer()
    }

    fun setPlaylist(playlist: List<SleepMusicItem>) {
        mutableState.value = mutableState.value.copy(playlist = playlist)
    }

    fun playItem(item: SleepMusicItem) {
        val targetUrl = item.url
        // With no playlist set, the item alone becomes the playlist, so next and previous wrap
        // back to it.
        val targetPlaylist = mutableState.value.playlist.ifEmpty { listOf(item) }
        // durationMs is seeded from item.time in seconds until READY reports the real length, e.g.
        // 300 becomes 300000 ms.
        mutableState.value = mutableState.value.copy(
            currentItem = item,
            playlist = targetPlaylist,
            isPlaying = false,
            isBuffering = true,
            bufferedPercent = 0,
            playbackError = null,
            positionMs = 0L,
            durationMs = item.time.coerceAtLeast(0L) * 1000L
        )
        // With a blank URL the player is not touched; the item is still shown as current, with an
        // error.
        if (targetUrl.isNullOrBlank()) {
            mutableState.value = mutableState.value.copy(
                isBuffering = false,
                playbackError = "Music URL is empty"
            )
            return
        }
        val currentPlayer = getOrCreatePlayer()
        currentPlayer.setMediaItem(MediaItem.fromUri(targetUrl))
        currentPlayer.prepare()
        currentPlayer.play()
    }

    fun togglePlayback() {
        val currentPlayer = player ?: return
        // playWhenReady counts as playing, so a tap while buffering pauses instead of requesting
        // play again.
        if (currentPlayer.isPlaying || currentPlayer.playWhenReady) {
            pause()
        } else {
            play()
        }
    }

    fun play() {
        val current = mutableState.value
        val currentPlayer = getOrCreatePlayer()
        // When no media is loaded, the current item is replayed from the start through playItem;
        // with no current item nothing happens.
        if (currentPlayer.mediaItemCount == 0) {
            current.currentItem?.let { playItem(it) }
            return
        }
        // A player in IDLE, after stop or an error, needs prepare before play can resume.
        if (currentPlayer.playbackState == Player.STATE_IDLE) {
            currentPlayer.prepare()
        }
        currentPlayer.play()
    }

    fun pause() {
        player?.pause()
    }

    fun playNext() {
        val nextItem = getAdjacentItem(forward = true) ?: return
        playItem(nextItem)
    }

    fun playPrevious() {
        val previousItem = getAdjacentItem(forward = false) ?: return
        playItem(previousItem)
    }

    fun seekTo(positionMs: Long) {
        val current = mutableState.value
        // Clamped to the known duration; while durationMs is 0, every seek lands at 0.
        val safePosition = positionMs.coerceIn(0L, current.durationMs)
        player?.seekTo(safePosition)
        mutableState.value = current.copy(positionMs = safePosition)
    }

    fun setPlayMode(mode: SleepMusicPlayMode) {
        mutableState.value = mutableState.value.copy(playMode = mode)
        // Stored by enum name, which restorePlayMode matches back to a value.
        MMKVUtils.putString(KEY_PLAY_MODE, mode.name)
    }

    fun cancelSleepTimer() {
        sleepTimerRunnable?.let { mainHandler.removeCallbacks(it) }
        sleepTimerRunnable = null
        sleepTimerEndMs = 0L
        val current = mutableState.value
        // The state is written only when a timer was shown, so cancelling with no timer running
        // emits nothing.
        if (current.sleepTimerMinutes != 0 || current.sleepTimerRemainingSeconds != 0) {
            mutableState.value = current.copy(
                sleepTimerMinutes = 0,
                sleepTimerRemainingSeconds = 0
            )
        }
    }

    /**
     * Cancelling first keeps at most one timer queued; zero or negative minutes only cancel. The
     * first tick comes after one second.
     */
    fun startSleepTimer(minutes: Int) {
        cancelSleepTimer()
        if (minutes <= 0) {
            return
        }
        sleepTimerEndMs = SystemClock.elapsedRealtime() + minutes * 60_000L
        mutableState.value = mutableState.value.copy(
            sleepTimerMinutes = minutes,
            sleepTimerRemainingSeconds = minutes * 60
        )
        val timerRunnable = object : Runnable {
            override fun run() {
                // Remaining time is recomputed from the deadline, so late ticks do not add drift.
                // For example, 59400 ms shows 60 s and waits 401 ms, landing near 58999 ms, which
                // shows 59.
                val remainingMs = sleepTimerEndMs - SystemClock.elapsedRealtime()
                if (remainingMs <= 0L) {
                    // stopAndReset calls cancelSleepTimer, which drops this runnable and zeroes
                    // the timer fields.
                    stopAndReset()
                    return
                }
                mutableState.value = mutableState.value.copy(
                    sleepTimerRemainingSeconds = ((remainingMs + 999L) / 1000L).toInt()
                )
                // Tick again just after the displayed second runs out
                mainHandler.postDelayed(this, remainingMs % 1000L + 1L)
            }
        }
        sleepTimerRunnable = timerRunnable
        mainHandler.postDelayed(timerRunnable, 1000L)
    }

    /**
     * Keeps the player for reuse but empties it. A later play() then finds no media and no current
     * item.
     */
    fun stopAndReset() {
        mainHandler.removeCallbacks(progressRunnable)
        cancelSleepTimer()
        player?.run {
            stop()
            clearMediaItems()
        }
        mutableState.value = SleepMusicPlaybackState(
            playMode = mutableState.value.playMode
        )
    }

    /**
     * appContext is kept, so a later command rebuilds a fresh player through getOrCreatePlayer.
     */
    fun release() {
        mainHandler.removeCallbacks(progressRunnable)
        cancelSleepTimer()
        player?.removeListener(playerListener)
        player?.release()
        player = null
        mutableState.value = SleepMusicPlaybackState(
            playMode = mutableState.value.playMode
        )
    }

    private fun getOrCreatePlayer(): ExoPlayer {
        val existing = player
        if (existing != null) {
            return existing
        }
        // Throws unless init has stored a context.
        val context = appContext
            ?: throw IllegalStateException("SleepMusicPlaybackManager.init(context) must be called first")
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        // The true flag lets ExoPlayer manage audio focus, and noisy-audio handling pauses
        // playback when output switches away from headphones.
        val created = ExoPlayer.Builder(context)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        created.addListener(playerListener)
        player = created
        return created
    }

    /**
     * SINGLE_LOOP reloads the same item through playItem; every other mode advances with playNext.
     */
    private fun onTrackEnded() {
        when (mutableState.value.playMode) {
            SleepMusicPlayMode.SINGLE_LOOP -> {
                mutableState.value.currentItem?.let { playItem(it) }
            }

            else -> playNext()
        }
    }

    private fun startProgressUpdates() {
        // Removing before posting keeps only one copy of the runnable queued.
        mainHandler.removeCallbacks(progressRunnable)
        mainHandler.post(progressRunnable)
    }

    /**
     * Items are matched by id. An empty playlist returns the current item, which may be null. In
     * RANDOM mode with more than one item, any item with a different id may be picked.
     */
    private fun getAdjacentItem(forward: Boolean): SleepMusicItem? {
        val state = mutableState.value
        val list = state.playlist
        if (list.isEmpty()) {
            return state.currentItem
        }
        if (state.playMode == SleepMusicPlayMode.RANDOM && list.size > 1) {
            val candidates = list.filter { it.id != state.currentItem?.id }
            return candidates.random(Random(System.nanoTime()))
        }
        // A current item missing from the list counts as index 0, so forward gives the second
        // item. Forward wraps, e.g. index 2 of 3 gives 0, and backward from 0 gives lastIndex.
        val currentIndex = list.indexOfFirst { it.id == state.currentItem?.id }.takeIf { it >= 0 } ?: 0
        return if (forward) {
            list[(currentIndex + 1) % list.size]
        } else {
            list[if (currentIndex == 0) list.lastIndex else currentIndex - 1]
        }
    }

    /**
     * A missing or unrecognised stored name falls back to RANDOM.
     */
    private fun restorePlayMode() {
        if (initialized) {
            return
        }
        initialized = true
        val storedValue = MMKVUtils.getString(KEY_PLAY_MODE, SleepMusicPlayMode.RANDOM.name)
        val restoredMode = SleepMusicPlayMode.values().firstOrNull { it.name == storedValue }
            ?: SleepMusicPlayMode.RANDOM
        mutableState.value = mutableState.value.copy(playMode = restoredMode)
    }

    private const val KEY_PLAY_MODE = "sleep_music_play_mode"
}
