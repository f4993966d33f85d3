/*
 * Implements the ASR transfer service as a singleton that holds one AsrTask per managerId in a
 * map. A task must be created first; every other call looks it up and, when it is absent, reports
 * an error through the callback instead of acting. startTransfer, sendTransferData and
 * stopTransfer forward to the task, and destroyTransfer releases the task and drops it from the
 * map.
 */
package com.calverex.smart.earphone.enhance.asr

import android.util.Base64
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.asr.bean.IAsrListener
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback

object TransferAsrManager : AbsTransferAsrService() {

    private const val TAG = "AIBUDS_ASR_TransferAsrManager"

    /**
     * 存储所有asrtask的map
     */
    private val asrTaskMap: MutableMap<Int, AsrTask> by lazy { mutableMapOf<Int, AsrTask>() }

    override fun addTransferListener(managerId: Int, listener: IAsrListener, callback: IResultCallback) {
        // A listener can only be attached to an existing task, and the success callback fires
        // after it has been added.
        asrTaskMap[managerId]?.let {
            it.addTransferListener(listener)
            callback.onSuccess()
        } ?: kotlin.run {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Please create a transcription task first   managerId:$managerId")
        }
    }

    override fun createAsrTask(managerContext: ManagerContext, deviceId: String, callback: IResultCallback) {
        L.i(TAG, "createAsrTask managerContext:$managerContext")

        // Stores the task under its managerId, releasing and replacing any task already held under
        // that id.
        asrTaskMap[managerContext.managerId]?.release()
        asrTaskMap[managerContext.managerId] = AsrTask(managerContext, deviceId)
        callback.onSuccess()
    }

    override fun destroyTransfer(managerId: Int, callback: IResultCallback) {
        // The task is released before its entry is removed, and the success callback follows both
        // steps.
        asrTaskMap[managerId]?.let { task ->
            task.release()
            asrTaskMap.remove(managerId)
            callback.onSuccess()
        } ?: kotlin.run {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Please create a transcription task first")
        }
    }

    /**
     * Unlike the other lookups, a missing task reports error code "111" rather than
     * RecordErrorCode.UNKNOWN.
     */
    override fun getAsrTask(managerId: Int, callback: IRecordCallBack<AsrTask>) {
        asrTaskMap[managerId]?.let {
            callback.onSuccess(it)
        } ?: kotlin.run {
            callback.onError("111","no this asr task")
        }
    }

    override fun sendTransferData(managerId: Int, data: String, callback: IResultCallback) {
        asrTaskMap[managerId]?.let {
            // Callers pass audio as a Base64 string, which is decoded to raw bytes before it
            // reaches the task. Android's Base64.decode throws IllegalArgumentException on
            // malformed input, and that exception escapes before the callback is called.
            val rawData = Base64.decode(data, Base64.DEFAULT)
            it.sendAsrData(rawData)
            callback.onSuccess()
        } ?: kotlin.run {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Please create a transcription task first")
        }
    }

    override fun startTransfer(offset: Int, managerId: Int, callback: IResultCallback) {
        L.i(TAG, "startTransfer managerId:$managerId")
        asrTaskMap[managerId]?.let {
            // Success is reported once the task has accepted the start. A failure while the ASR
            // event starts reaches the task's listener through onError.
            val started = it.startAsr(object : EventStartCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    L.e(TAG, "startAsr onError errorCode:$errorCode errorMessage:$errorMessage")
                }

                override fun onSuccess(eventId: String) {
                    L.i(TAG, "startAsr onSuccess eventId:$eventId")
                }
            })
            // started is the task's own immediate answer. The callback object above only logs the
            // outcome, so a later failure does not change what this callback reports.
            if (started) {
                callback.onSuccess()
            } else {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Failed to start transcription")
            }
        } ?: kotlin.run {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Please create a transcription task first")
        }
    }

    override fun stopTransfer(managerId: Int, callback: IResultCallback) {
        asrTaskMap[managerId]?.let {
            // Stopping keeps the task in the map, so a later destroyTransfer still finds it.
            it.stopAsr()
            callback.onSuccess()
        } ?: kotlin.run {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Please create a transcription task first")
        }
    }
}
