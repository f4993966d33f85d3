/*
 * Takes possibly null audio bytes with a channel count and returns an optional Float.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioAmplitude {
    fun putAudioData(data: ByteArray?, channels: Int): Float?
}
