/*
 * Keeps at most one MediaPlayer that plays a URL on a loop. play stops and releases the current
 * player before building a new one, stop releases it and clears the field, and release also drops
 * the context.
 */
package com.ralbenia.intelligent.utils

import android.content.Context
import android.media.MediaPlayer
import com.base.baseus.utils.safeCall

class Player(private var context: Context?) {

    private var mediaPlayer: MediaPlayer? = null
    fun release() {
        safeCall() {
            mediaPlayer?.stop()
        }
        safeCall() {
            mediaPlayer?.release()
        }
        context = null
    }

    fun play(url: String?) {
        safeCall() {
            mediaPlayer?.stop()
        }
        safeCall() {
            mediaPlayer?.release()
        }
        url?.run {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(this)
            // Playback starts only from the prepared callback, because prepareAsync returns before
            // the source is ready.
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
            }
            mediaPlayer?.prepareAsync()
            mediaPlayer?.isLooping = true
        }
    }

    fun stop() {
        safeCall() {
            mediaPlayer?.stop()
        }
        safeCall() {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
}
