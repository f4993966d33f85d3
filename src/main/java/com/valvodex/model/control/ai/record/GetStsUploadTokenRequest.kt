/*
 * Describes a file by media type, content type, size and creation time; duration, name and key
 * default.
 */
package com.valvodex.model.control.ai.record

data class GetStsUploadTokenRequest(
    val mediaType: String,
    val contentType: String,
    val fileSize: Long,
    val duration: Long? = null,
    val fileName: String? = "",
    val fileCreateTime: Long,
    val fileKey: String = ""
)
