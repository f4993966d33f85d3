package com.base.module_common.upload

/**
 * 上传回调接口
 */
interface UploadCallback {
    /**
     * 上传开始
     */
    fun onUploadStart(request: UploadRequest)

    /**
     * 上传进度回调
     */
    fun onProgress(
        request: UploadRequest,
        uploadedBytes: Long,
        totalBytes: Long,
        percent: Int
    )

    /**
     * 上传成功
     */
    fun onSuccess(
        request: UploadRequest,
        remoteUrl: String?,
        remoteId: String?
    )

    /**
     * 上传失败
     */
    fun onFailure(request: UploadRequest, errorMsg: String)

    /**
     * 上传取消
     */
    fun onCancelled(request: UploadRequest)

    /**
     * 上传暂停
     */
    fun onPaused(request: UploadRequest, uploadedParts: List<UploadedPart>)
}
