package com.base.module_common.ws.model

/**
 * Only seq is required; every other field has a default and can change later.
 */
data class TranscriptionItem(
    var seq: Int,
    var content: String = "",
    var translatedContent: String = "",
    var speakerId: Int = 0,
    var speakerName: String = "",
    var timestamp: String = "00:00",
    var isBold: Boolean = false,
    var summary: String = "",
    var isFinal: Boolean = false,   // 是否final
    var type: Int = 0,
    var photoPath: String = "" ,
)
