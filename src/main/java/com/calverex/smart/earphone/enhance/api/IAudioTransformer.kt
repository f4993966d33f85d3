/*
 * Processes audio buffers: strategy sets the ANC, AGC and AEC flags plus an ANC level, input maps
 * one buffer to one buffer, and inputStereo returns two buffers as a Pair.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import kotlin.Pair

interface IAudioTransformer {
    fun strategy(ancEnable: Boolean, ancLevel: Int, agcEnable: Boolean, aecEnable: Boolean)

    fun input(input: ByteArray): ByteArray

    fun inputStereo(input: ByteArray): Pair<ByteArray, ByteArray>

    fun origin(): AudioCodec

    fun target(): AudioCodec

    fun onDestroy()
}
