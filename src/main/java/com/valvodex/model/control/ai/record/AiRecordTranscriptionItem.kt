/*
 * Models one transcript entry for a multi-type list adapter, which reads itemType to choose the
 * view for each entry.
 */
package com.valvodex.model.control.ai.record

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AiRecordTranscriptionItem(
    var timestamp: String,
    var speakerId: Int = 0,
    var speakerName: String = "",
    var content: String = "",
    var translatedContent: String = "",
    var type: Int = 0,
    var photoPath: String = "",
    var seq: Int = 0,
    var isBold: Boolean = false,
    var summary: String = "",
    var turnEnd: Boolean = false
) : MultiItemEntity {

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_PROCESSING = 1
        const val TYPE_KEY_POINT = 2
        const val TYPE_PHOTO = 3
    }

    /**
     * Known non-text types pass through unchanged, and any other value, for example type 7, maps
     * to TYPE_TEXT (0), so only 0 to 3 reach the adapter.
     */
    override val itemType: Int
        get() = when (type) {
            TYPE_PROCESSING,
            TYPE_KEY_POINT,
            TYPE_PHOTO -> type

            else -> TYPE_TEXT
        }
}
