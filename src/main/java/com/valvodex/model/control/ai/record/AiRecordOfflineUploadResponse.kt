/*
 * Holds one required string, additionalProp1, which has no default value.
 */
package com.valvodex.model.control.ai.record

data class AiRecordOfflineUploadResponse(
    val additionalProp1: String
)
