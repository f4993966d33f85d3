/*
 * Holds one record file entry; every field except viewed is nullable, so readers must handle
 * missing values.
 */
package com.valvodex.model.control.ai.record

data class AiRecordFileItem(
    val id: String?,
    val fileName: String?,
    val fileSize: Long?,
    val duration: Long?,
    val mediaType: String?,
    val fileCreateTime: Long?,
    val fileRef: String?,
    val conversationId: String?,
    val viewed: Boolean,
    val transcriptType: String?,
    val fileViewName: String?
)
