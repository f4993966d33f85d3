package com.base.module_common.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Audio routing for voice sessions: the communication mode while a conversation records, and
 * the transient audio focus that pauses other players meanwhile.
 */
object MediaUtil {

    private var focusRequest: AudioFocusRequest? = null

    /** Communication mode on (voice chat) or back to normal. */
    @JvmStatic
    fun setAudioMode(context: Context?, isCommunication: Boolean) {
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        audioManager.mode = if (isCommunication) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
    }

    /** Takes transient audio focus, or gives it back. Returns whether focus is now as asked. */
    @JvmStatic
    fun requestAudioFocus(context: Context?, request: Boolean): Boolean {
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return if (request) {
            val focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .build()
            focusRequest = focus
            audioManager.requestAudioFocus(focus) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
            true
        }
    }
}
