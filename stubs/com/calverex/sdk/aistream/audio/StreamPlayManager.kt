// Stand-in for the device SDK's AI-stream player: plays the audio file a stream delivered through the platform MediaPlayer.
package com.calverex.sdk.aistream.audio

import android.media.MediaPlayer
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import java.io.File

/**
 * Holds one MediaPlayer at a time: each start releases the previous one, completion deletes the
 * file only after autoDeleteFile(true), and stopPlayAudio always returns 0.
 */
object StreamPlayManager {
    private var player: MediaPlayer? = null
    private var autoDelete = false

    fun handleReceivedAudio(data: StreamAudio) {}

    fun handleEventEnd(event: StreamEvent) {}

    fun autoDeleteFile(autoDelete: Boolean) {
        this.autoDelete = autoDelete
    }

    fun startPlayAudio(audio: StreamAudio, callback: AudioPlayCallback) {
        val path = audio.filePath
        if (path.isNullOrEmpty() || !File(path).exists()) {
            callback.onPlayError(-1, "no audio file")
            return
        }
        releaseAudioPlayer()
        try {
            val mp = MediaPlayer()
            player = mp
            mp.setDataSource(path)
            mp.setOnCompletionListener {
                if (autoDelete) File(path).delete()
                callback.onPlayFinish()
            }
            mp.setOnErrorListener { _, what, extra ->
                callback.onPlayError(what, "play error $extra")
                true
            }
            mp.prepare()
            mp.start()
            callback.onPlayStart()
        } catch (e: Exception) {
            callback.onPlayError(-1, e.message ?: "play failed")
        }
    }

    fun stopPlayAudio(): Int {
        player?.let { if (it.isPlaying) it.stop() }
        return 0
    }

    fun releaseAudioPlayer() {
        player?.release()
        player = null
    }

    fun destroy() = releaseAudioPlayer()
}
