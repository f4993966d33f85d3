/*
 * Serves transfer-service requests: listener, transfer, status, template and upload-status calls
 * pass straight to TransferManager, while the transcript and summary lookups first ask the local
 * RecordDbManger and fall through to TransferManager on an empty string or a database error. Those
 * two lookups and the audio-path request run on a background IO coroutine scope, so each method
 * returns at once and its callback fires later on an IO thread. Callers must not expect these
 * three callbacks on their own thread.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsTransferService
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.OperateAudioFileSafePathParams
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.ITransferListener
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager
import com.calverex.smart.earphone.enhance.utils.mp3FileCopyCheck
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The annotation keys this implementation by the abstract service's fully qualified name.
 */
@ThingService("com.calverex.smart.earphone.enhance.api.AbsTransferService")
class TransferServiceImpl: AbsTransferService() {
    /**
     * Database handle taken once per service instance from the application context; it is the
     * first source for transcript and summary results.
     */
    private val dbManger: RecordDbManger =
        RecordDbManger.getInstance(MicroContext.getApplication())
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope or the other pending
     * lookups.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    override fun addTransferListener(listener: ITransferListener?) {
        TransferManager.addTransferListener(listener)
    }

    override fun removeTransferListener(listener: ITransferListener?) {
        TransferManager.removeTransferListener(listener)
    }

    override fun transfer(param: TranscribeParam, callback: IResultCallback) {
        TransferManager.transfer(param, callback)
    }

    override fun getTaskStatus(
        param: TaskStatusParam,
        callback: IRecordCallBack<TaskStatusResponse>
    ) {
        TransferManager.getTransferStatus(param, callback)
    }

    override fun getTransferResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>
    ) {
        // The database query runs off the caller's thread; the result reaches the caller only
        // through the callback.
        serviceScope.launch {
            dbManger.getTransferResult(recordTransferId, object : IRecordCallBack<String> {
                override fun onSuccess(record: String) {
                    // An empty string counts as a miss. For example, a record with no stored
                    // transcript hands the same caller callback to TransferManager instead of
                    // answering here.
                    if (record == "") {
                        L.i(
                            TAG,
                            "getTransferResult: db miss, fallback to network, fileId=$recordTransferId"
                        )
                        TransferManager.getTransferResult(recordTransferId, callback)
                        return
                    }
                    callback.onSuccess(record)
                }

                // A database failure is not passed to the caller; it is logged and handled like a
                // miss.
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "getTransferResult db error: code=${code}, msg=${error}")
                    TransferManager.getTransferResult(recordTransferId, callback)
                }

            })
        }
    }

    override fun getTransferSummaryResult(
        recordTransferId: Long,
        from: Int,
        callback: IRecordCallBack<String>
    ) {
        serviceScope.launch {
            dbManger.getTransferSummaryResult(recordTransferId, object : IRecordCallBack<String> {
                override fun onSuccess(record: String) {
                    // This is logged before the empty check, so a miss also logs as a hit with
                    // len=0.
                    L.d(TAG, "getTransferSummaryResult db hit, len=${record.length}")
                    if (record == "") {
                        L.i(
                            TAG,
                            "getTransferSummaryResult: db miss, fallback to network, fileId=$recordTransferId"
                        )
                        TransferManager.getTransferSummaryResult(recordTransferId, callback)
                        return
                    }
                    callback.onSuccess(record)

                }

                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "getTransferSummaryResult db error: code=${code}, msg=${error}")
                    TransferManager.getTransferSummaryResult(recordTransferId, callback)
                }

            })
        }
    }

    override fun getTransferTemplate(
        deviceId: String,
        bizType: String,
        callback: IRecordCallBack<String>
    ) {
        TransferManager.getTransferTemplate(deviceId, bizType, callback)
    }

    override fun operateAudioFileSafePath(
        params: OperateAudioFileSafePathParams,
        callback: IRecordCallBack<String>
    ) {
        serviceScope.launch {
            L.i(TAG, "operateAudioFileSafePath: isGetPath=${params.isGetPath}, path=${params.audioPath}")
            // onSuccess is called in both branches and onError never is, so a failed copy check or
            // delete is not reported as an error here.
            callback.onSuccess(
                if (params.isGetPath) {
                    mp3FileCopyCheck(params.audioPath)
                } else {
                    // runCatching swallows any exception from delete, and delete's boolean is
                    // dropped, so the caller gets an empty string whether or not the file was
                    // removed.
                    runCatching {
                        File(params.audioPath).delete()
                    }
                    ""
                }
            )
        }
    }

    /**
     * Unlike the lookups above, this call is synchronous: it runs on the caller's thread and
     * returns TransferManager's pair directly.
     */
    override fun queryReportTaskUploadStatusByFileId(fileId: Long): kotlin.Pair<Int, Int> {
        return TransferManager.queryReportTaskUploadStatusByFileId(fileId)
    }

    companion object {
        const val TAG = "AIBUDS_CLOUD_SYNC_TransferServiceImpl"
    }
}
