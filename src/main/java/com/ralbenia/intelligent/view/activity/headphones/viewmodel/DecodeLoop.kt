/*
 * Pumps decoded audio from the decoder's channel to the web socket until the given scope is no
 * longer active.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.base.module_common.media.MediaCodecOpusDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class DecodeLoop(
    private val newDecoder: MediaCodecOpusDecoder,
    private val viewModel: AiSimultaneousTranslationViewModel,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            while (scope.isActive) {
                val result = newDecoder.decodedChannel().receive()
                viewModel.webSocket.writeAudioData(result.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
