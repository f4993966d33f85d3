/*
 * Adds an input variant that writes MP3 into a caller-supplied output array. It uses the parent's
 * processor when present and returns the encoded byte count, or 0 when there is no encoder.
 */
package com.calverex.smart.ai.audio.impl.transform

class LargePcmToMp3AudioTransformer
constructor(
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int
) : PcmToMp3AudioTransformer(sampleRate, channel, bitRate) {

    fun input(input: ByteArray, output: ByteArray): Int {
        val byteDecoded = audioProcessor?.processStream(input, input.size)
        return mp3Eecoder?.encode(byteDecoded ?: input, output) ?: 0
    }

}
