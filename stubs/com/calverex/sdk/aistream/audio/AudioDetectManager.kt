// Stand-in for the device SDK's AI-stream recorder (microphone capture through the audio engine): the audio engine is not part
// of this build, so the engine can't be set up and no recording starts.
package com.calverex.sdk.aistream.audio

import com.calverex.sdk.aistream.AudioAmplitudesCallback
import com.calverex.sdk.aistream.bean.RecordParams

class AudioDetectManager private constructor() {

    interface InitEngineCallback {
        fun onInitSuccess()
        fun onInitFailed(reason: String)
    }

    interface DetectorCallback {
        fun onStartSuccess()
        fun onStartFailed(reason: String)
        fun onAudioFrame(data: ByteArray)
    }

    companion object {
        private const val NO_ENGINE = "audio engine not available"
        private val instance = AudioDetectManager()

        @JvmStatic
        fun getInstance(): AudioDetectManager = instance

        @JvmStatic
        fun enableAudioDetectDump(enable: Boolean, dumpPath: String?) {}
    }

    private var amplitudesCallback: AudioAmplitudesCallback? = null

    fun initEngine(params: RecordParams, callback: InitEngineCallback) = callback.onInitFailed(NO_ENGINE)

    fun startDetector(params: RecordParams, callback: DetectorCallback) = callback.onStartFailed(NO_ENGINE)

    fun stopRecord() {}

    fun registerAmplitudesCallback(parts: Int, callback: AudioAmplitudesCallback) {
        amplitudesCallback = callback
    }

    fun unregisterAmplitudesCallback(callback: AudioAmplitudesCallback) {
        if (amplitudesCallback === callback) amplitudesCallback = null
    }
}
