/*
 * Id, status fields and viewed may be null, while fileName, mediaType and fileViewName must be
 * non-null.
 */
package com.valvodex.model.control.ai.record

data class FileStatusResponse(
    val id: String?,
    val transcribeStatus: String?,
    val extractStatus: String?,
    val mindmapStatus: String?,
    val viewed: Boolean?,
    val fileName: String,
    val mediaType: String,
    val fileViewName: String,
)
