/*
 * Plays one audio URL at a time through a single shared MediaPlayer and tells one listener when
 * playback ends. initPlayer must run first, and again after stop, because play does nothing while
 * the player is null. play resets the player and prepares it asynchronously, the prepared listener
 * starts playback, and on completion the player is reset, the listener notified and the list
 * cleared.
 */
package com.base.module_common.manager

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.text.TextUtils

object AudioPlayManager {

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds at most one listener: play clears the list before adding, and addListener is called
     * nowhere else.
     */
    private val listeners = mutableListOf<OnAudioPlayListener>()


    private fun addListener(onAudioPlayListener: OnAudioPlayListener) {
        listeners.add(onAudioPlayListener)
    }

    interface OnAudioPlayListener {
        fun onComplete()
    }

    private fun startPlayback(player: MediaPlayer, prepared: MediaPlayer) {
        player.start()
    }

    private fun onPlaybackCompleted(player: MediaPlayer) {
        // The listener is notified before the list is cleared, so it gets one onComplete per
        // finished play.
        player.reset()
        notifyComplete()
        listeners.clear()
    }

    fun initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build()
                )
                setOnPreparedListener { startPlayback(this, it) }
                setOnCompletionListener { onPlaybackCompleted(it) }
            }
        }
    }

    fun notifyComplete() {
        listeners.forEach { it.onComplete() }
    }

    fun play(audioUrl: String, onAudioPlayListener: OnAudioPlayListener) {
        try {
            mediaPlayer?.let {
                it.reset()
                listeners.clear()
                // An empty URL still resets the player and drops the old listener, so any earlier
                // playback stops without onComplete.
                if (!TextUtils.isEmpty(audioUrl)) {
                    it.setDataSource(audioUrl)
                    addListener(onAudioPlayListener)
                    it.prepareAsync()
                }
            }
        } catch (_: Exception) {
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun stop() {
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (_: IllegalStateException) {
            }
            // stop throws IllegalStateException on a player that never started; it is ignored so
            // that release still runs.
            it.release()
        }
        mediaPlayer = null
        listeners.clear()
    }

    fun removeListener(listener: OnAudioPlayListener) {
        listeners.remove(listener)
    }
}
