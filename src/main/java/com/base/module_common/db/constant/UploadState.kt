/*
 * Integer codes for a record's upload state, stored in RecordEntity.uploadState.
 */
package com.base.module_common.db.constant

/**
 * 上传状态
 */
object UploadState {
    const val NOT_UPLOAD = 0
    const val UPLOADING = 1
    const val SUCCESS = 2
    const val FAILED = 3

}
