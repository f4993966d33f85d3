/*
 * Plays asset audio through ExoPlayer and reports the end of playback and errors through two
 * optional callbacks, fed by a listener added when the player is built. Callers start a file with
 * playAsset, may resume with play or loop with enableRepeat, and call release when finished.
 */
package io.mimi.sdk.profile.personalized.media

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * Helper class for playing audio
 */
internal class MimiPlayer(context: Context) {
    /**
     * Completion callback
     */
    var onCompletion: (() -> Unit)? = null

    /**
     * Error callback
     */
    var onError: ((Exception) -> Unit)? = null

    private val dataSourceFactory = DefaultDataSourceFactory(
        context
    )

    /**
     * The listener reads the callbacks when each event arrives, so they may be set after
     * construction.
     */
    private val player = SimpleExoPlayer.Builder(context).build().also {
        it.addListener(MediaPlayerEventListener())
    }

    private inner class MediaPlayerEventListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_ENDED -> onCompletion?.invoke()
                else -> super.onPlaybackStateChanged(playbackState)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // With onError unset the safe call yields null, so the default listener method runs
            // instead.
            onError?.invoke(error.rootCauseOf())
                ?: super.onPlayerError(error)
        }
    }

    // Follows the cause chain down to the innermost exception
    private fun Exception.rootCauseOf(): Exception {
        return if (cause == null) this
        else (cause as Exception).rootCauseOf()
    }

    /**
     * Plays audio from assets dir
     * @param assetFilePath relative path
     */
    fun playAsset(assetFilePath: String) {
        loadAsset(assetFilePath)
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * Resumes playing audio that has been paused
     */
    fun play() {
        player.playWhenReady = true
    }

    fun loadAsset(assetFilePath: String) {
        val uri = Uri.parse("asset:///$assetFilePath")

        val mediaItem = MediaItem.fromUri(uri)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)

        // Passing true restarts playback from the beginning of the new source.
        player.setMediaSource(mediaSource, true)
        player.prepare()
    }

    /**
     * Closes player and frees memory
     */
    fun release() {
        player.stop()
        player.release()
    }

    fun enableRepeat() {
        player.repeatMode = Player.REPEAT_MODE_ONE
    }

    /**
     * Stops playing audio and notifies the completion callback
     */
    fun stop() {
        player.stop()
        // Fires onCompletion directly because stop moves the player to idle, not ended, so the
        // listener would not report it.
        onCompletion?.invoke()
    }
}
