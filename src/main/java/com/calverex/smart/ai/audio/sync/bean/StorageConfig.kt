package com.calverex.smart.ai.audio.sync.bean

/**
 * Where the cloud wants a record file uploaded: bucket and storage key, and for a multipart upload
 * its upload id, part numbers and the signed upload of each part (keyed by part number).
 */
class StorageConfig {
    var bucketName: String? = null
    var storageKey: String? = null
    var uploadId: String? = null
    var partNumberList: List<Int>? = null
    var uploadRespDTOMap: Map<String, PartUploadVO>? = null
}
