/*
 * Callbacks for downloading a batch of RecordFile entries. They report per-record progress and
 * outcome, batch errors, and the final succeeded and failed lists.
 */
package com.calverex.smart.ai.audio.sync.api

import com.calverex.smart.ai.db.entity.RecordFile

interface DownloadListener {
    fun onStart();//开始下载回调

    fun onPause();//暂停下载回调

    fun onFinish(succeedRecords: List<RecordFile>, failedRecords: List<RecordFile>);//全部下载回调

    fun downloading(recordFile: RecordFile, downloadedBytes: Long, totalBytes: Long, progressPercent: Int);//下载中回调

    fun downloadSuccess(recordFile: RecordFile);//下载成功

    fun downloadError(recordFile: RecordFile, errorCode: String, errorMsg: String);//下载失败

    fun downloadErrorBatch(recordFiles: List<RecordFile>, errorCode: Int, errorMsg: String)

    /**
     * It has an empty default body, so implementers need not override it.
     */
    fun onDownloadTaskSizeMapReady(taskSizeMap: Map<String, Long>) {}
}
