/*
 * Forwards each audio buffer emitted by a flow to the view model's Opus decoder; while the decoder
 * is null, buffers are skipped.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import java.nio.ByteBuffer

class AudioDataCollector(
    private val viewModel: AiSimultaneousTranslationViewModel,
) : FlowCollector<ByteBuffer> {
    override suspend fun emit(value: ByteBuffer) {
        collectAudio(value)
    }

    suspend fun collectAudio(buffer: ByteBuffer) {
        viewModel.opusDecoder?.decode(
            buffer
        )
    }
}
