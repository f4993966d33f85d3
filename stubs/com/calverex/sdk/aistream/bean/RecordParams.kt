// Stand-in for the device SDK's AI-stream recording parameters: the PCM format the microphone records in.
package com.calverex.sdk.aistream.bean

class RecordParams private constructor(val sampleRate: Int, val channels: Int, val bitDepth: Int) {
    class Builder {
        private var sampleRate = 16000
        private var channels = 1
        private var bitDepth = 16

        fun sampleRate(value: Int) = apply { sampleRate = value }
        fun channels(value: Int) = apply { channels = value }
        fun bitDepth(value: Int) = apply { bitDepth = value }
        fun build() = RecordParams(sampleRate, channels, bitDepth)
    }
}
