/*
 * Holds the ids of one file plus the storage bucket, region, endpoint, key prefix and
 * session-token credentials for uploading it; usePathStyle is false unless the sender sets it.
 */
package com.valvodex.model.control.ai.record

data class GetStsUploadTokenResponse(
    val fileId: String,
    val fileRef: String,
    val mediaType: String,
    val cloudProvider: String,
    val bucket: String,
    val region: String,
    val endpoint: String,
    val objectKeyPrefix: String,
    val accessKeyId: String,
    val secretAccessKey: String,
    val sessionToken: String,
    val expireSec: Long,
    val usePathStyle: Boolean = false
)
