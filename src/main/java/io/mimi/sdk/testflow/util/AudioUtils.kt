package io.mimi.sdk.testflow.util

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Microphone and audio focus helpers of the test flow.
 */
internal object AudioUtils {

    private const val PROBE_SAMPLE_RATE = 44100

    private var focusRequest: AudioFocusRequest? = null

    /**
     * Whether the microphone can be recorded now: it can't while another app records, or without
     * the record permission.
     */
    fun isMicrophoneAvailable(): Boolean {
        val bufferSize = AudioRecord.getMinBufferSize(
            PROBE_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        val recorder = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC, PROBE_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize
            )
        } catch (e: Exception) {
            return false
        }
        return try {
            recorder.state == AudioRecord.STATE_INITIALIZED && run {
                recorder.startRecording()
                recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING
            }
        } catch (e: Exception) {
            false
        } finally {
            recorder.release()
        }
    }

    /**
     * With grant the test takes the audio focus, so other apps stop playing while it runs;
     * without, the focus is given back.
     */
    fun setAudioFocus(context: Context, grant: Boolean) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (grant) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE).build()
            if (audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusRequest = request
            }
        } else {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
        }
    }
}
