/*
 * Holds one mutable transcript entry where only seq is required; other fields default to empty
 * text, speaker 0, "00:00" and false flags.
 */
package com.base.module_common.ws.model

/**
 * Fields are var, so instances can be edited in place, and equals and hashCode change as they are.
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
    var marker: Boolean = false,    // 时间标记
    var type: Int = 0,
    var photoPath: String = "" ,
)
