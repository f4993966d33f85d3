/*
 * Holds one uploaded part's number, etag and byte count.
 */
package com.base.module_common.upload

data class UploadedPart(
    val partNumber: Int,
    val etag: String,
    val uploadedBytes: Long
)
