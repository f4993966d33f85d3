/*
 * Queues a block of PCM bytes on the shared stream player and, only if playback is not running
 * yet, starts it as 16-bit mono.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.media.AudioFormat
import com.base.module_common.ai.player.PCMStreamPlayer

class AudioPlaybackStarter(
    private val data: ByteArray,
    private val viewModel: AiSimultaneousTranslationViewModel,
) {
    fun run() {
        // Data is added before the playing check, so the first chunk is already queued when
        // playback starts.
        PCMStreamPlayer.getInstance().addData(data)
        if (!PCMStreamPlayer.getInstance().isPlaying) {
            // The sample rate follows the language pair: 16000 Hz when isZhEnPair is true,
            // otherwise 24000 Hz.
            val sampleRate =
                if (viewModel.isZhEnPair()) 16000 else 24000
            PCMStreamPlayer.getInstance().startPlayback(
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )
            PCMStreamPlayer.getInstance().startInputData(false)
        }
    }
}
