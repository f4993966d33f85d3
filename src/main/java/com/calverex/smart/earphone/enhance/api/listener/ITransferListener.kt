package com.calverex.smart.earphone.enhance.api.listener

/**
 * 文件传输监听接口
 */
interface ITransferListener {

    /**
     * 文件传输事件回调
     *
     * @param fileId 文件ID
     * @param progress 传输进度
     * @param uploadingStatus 上传状态，默认 -1
     */
    fun onRecordTransferFileUploadEvent(
        fileId: String,
        progress: Int,
        uploadingStatus: Int = -1
    )
}
