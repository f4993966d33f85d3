// Stand-in for the earphone SDK's recording parameters: what a recording captures and does (ASR,
// translation, TTS), as the record service's callers fill it.
package com.calverex.smart.earphone.enhance.api.bean

data class RecordParamsV2(
    var needStreamCallback: Boolean = false,
    /** The AudioSource value of the main input. */
    var audioSource: Int? = null,
    var audioSourceList: ArrayList<Int>? = null,
    /** The RecordMode value of the recording. */
    var recordType: Int? = null,
    var f2fChannel: Int? = null,
    var needAsr: Boolean = false,
    var needTranslate: Boolean = false,
    var needTts: Boolean = false,
    var needAmplitude: Boolean = false,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var agentId: String? = null,
    var ttsEncode: Int? = null,
    var recordTransfer3Aconfig: Audio3AConfig? = null,
    var ttsConfig: TTSConfig? = null,
    var ttsConfigList: ArrayList<TTSConfig>? = null,
    var businessType: Int? = null,
    var needAutoRecognize: Boolean? = null,
    var startLivingStatus: Int = 0,
    /** Set when these params replace those of a running recording (RecordExecutorManager). */
    var updateParams: Boolean? = null,
    /** The RecordMode value a device reported when it started the recording itself. */
    var mode: Int? = null,
) {
    /** The recording mode, the same value as recordType. */
    val recordMode: Int?
        get() = recordType
}

/** Where TTS audio is played. */
enum class TTSOutput {
    SYSTEM_MIC,
    SYSTEM_BLUETOOTH,
    DEVICE,
}

/** How TTS audio is encoded for its output. */
enum class TTSEncode {
    DEFAULT,
    OPUS_SILK,
    OPUS_CELT,
}

/** Which channel of the output TTS audio goes to. */
enum class TTSOutputChannel {
    DEFAULT,
}

/** Where and how a recording's TTS is played; devId is the device for DEVICE output. */
data class TTSConfig(
    var devId: String? = null,
    var output: TTSOutput? = null,
    var encode: TTSEncode = TTSEncode.DEFAULT,
    var channel: TTSOutputChannel = TTSOutputChannel.DEFAULT,
)

/** The state of the current recording, as the record service reports it. */
data class RecordStatusBean(
    /** 0 idle, 1 recording, 2 paused, 3 stopped. */
    var status: Int? = null,
    var duration: Long? = null,
    var type: Int? = null,
    var transferType: Int? = null,
    var needTranslate: Boolean? = null,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var currentRealTimeAsrId: String? = null,
    var recordId: String? = null,
    var devId: String? = null,
    var audioSource: Int? = null,
    var needTts: Boolean? = null,
    var businessType: Int? = null,
)
