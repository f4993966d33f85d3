/*
 * Declares an audio output byte buffer: put adds chunks, isReady reports readiness, and type gives
 * its kind.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType

interface IAudioOutputBuffer {

    fun getBuffer(): ByteArray

    fun reset()

    fun put(bytes: ByteArray): Boolean

    fun isReady(): Boolean

    fun type(): AudioOutputType

    fun destroy()
}
