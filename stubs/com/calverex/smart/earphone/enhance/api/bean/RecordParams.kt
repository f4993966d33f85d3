// Stand-in for the earphone SDK's legacy recording parameters: type 0 call recording, 1 live
// recording, 2 and 3 face-to-face translation; recordChannel picks the input of a live recording.
package com.calverex.smart.earphone.enhance.api.bean

data class RecordParams(
    var type: Int? = null,
    var recordChannel: Int? = null,
    var f2fChannel: Int? = null,
    var needTranslate: Boolean = false,
    var needTts: Boolean = false,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var agentId: String? = null,
    var ttsEncode: Int? = null,
    var recordTransfer3AConfig: Audio3AConfig? = null,
    /** How the recording is transcribed, handed on to the recording executor as it is. */
    var transferType: Int = 0,
)
