/*
 * Declares the transcription service contract as an abstract MicroService. transfer submits a
 * TranscribeParam and reports through IResultCallback. The query methods deliver typed data
 * asynchronously through IRecordCallBack. queryReportTaskUploadStatusByFileId is the only method
 * that returns its answer directly, as a pair of integers. Full results and summaries are both
 * looked up by a Long record transfer id together with an Int from value.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.OperateAudioFileSafePathParams
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.ITransferListener
import com.calverex.smart.sdk.api.IResultCallback
import kotlin.Pair

abstract class AbsTransferService : MicroService() {

    abstract fun addTransferListener(listener: ITransferListener?)

    abstract fun removeTransferListener(listener: ITransferListener?)

    /**
     * Unlike the query methods, this takes a non-null IResultCallback rather than an
     * IRecordCallBack.
     */
    abstract fun transfer(param: TranscribeParam, callback: IResultCallback)

    abstract fun getTransferTemplate(
        deviceId: String,
        bizType: String,
        callback: IRecordCallBack<String>,
    )

    /**
     * Has the same parameters as getTransferSummaryResult, and both deliver their answer as a
     * String through the callback.
     */
    abstract fun getTransferResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>,
    )

    abstract fun getTransferSummaryResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>,
    )

    abstract fun getTaskStatus(
        param: TaskStatusParam,
        callback: IRecordCallBack<TaskStatusResponse>,
    )

    abstract fun operateAudioFileSafePath(
        params: OperateAudioFileSafePathParams,
        callback: IRecordCallBack<String>,
    )

    abstract fun queryReportTaskUploadStatusByFileId(fileId: Long): Pair<Int, Int>
}
