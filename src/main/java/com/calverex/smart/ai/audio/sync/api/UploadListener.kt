/*
 * Callbacks for uploading a batch of RecordFile entries. They report per-record progress and
 * outcome, then the final succeeded and failed lists.
 */
package com.calverex.smart.ai.audio.sync.api

import com.calverex.smart.ai.db.entity.RecordFile

interface UploadListener {
    fun onStart()//开始上传回调

    fun onPause()//暂停上传回调

    fun onFinish(succeedRecords: List<RecordFile>, failedRecords: List<RecordFile>)//全部上传回调

    fun uploading(recordFile: RecordFile, progress: Int)//上传中回调

    fun uploadSuccess(recordFile: RecordFile)//上传成功回调

    fun uploadError(recordFile: RecordFile, errorCode: String, errorMsg: String)//上传失败回调
    /**
     * Both arguments are nullable, unlike the per-record uploadError.
     */
    fun onError(errorCode: Int?, errorMsg: String?)
}
