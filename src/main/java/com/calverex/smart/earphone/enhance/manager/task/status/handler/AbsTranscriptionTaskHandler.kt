/*
 * Fetches a file's transcription result from the network and stores it locally. getTransferResult
 * reads the record on an IO thread from a Main-thread scope, then checks deviceId and recordId,
 * then calls earphoneBusiness. On success it passes the text to the onGetTransferResult hook.
 * Then, in the injected scope, it updates extended fields for non-cloud records, saves the text
 * through setTransferResultSync and reports to the callback.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description:语音识别
 */
abstract class AbsTranscriptionTaskHandler(fileId: Long): AbsTaskHandler(fileId){
    /*
    * 1、调用获取语音结果接口
     *   如果失败则返回，成功则更新扩展字段（非云端转写时）并同步保存转写结果
    */
    fun getTransferResult(
        fileId: Long,
        callback: IRecordCallBack<String>
    ) {
        L.i(TAG, "getTransferResult fileId:$fileId ")
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            val recordFile = withContext(Dispatchers.IO) {
                transferDbManager.dbManger.getFileById(fileId)
            }
            // A missing record ends the call with UNKNOWN and sends no network request.
            if(recordFile == null){
                L.e(TAG,"record not exist")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(),"record not exist")
                return@launch
            }
            val deviceId = recordFile.deviceId
            val key = recordFile.recordId
            L.i(TAG, "deviceId:${deviceId},key:${key}")
            // The request needs both ids; if either is null, the callback gets an error instead.
            if (deviceId != null && key != null) {
                earphoneBusiness.getTransferResult(
                    deviceId, key,
                    object : Business.ResultListener<String> {
                        override fun onFailure(
                            bizResponse: BusinessResponse?,
                            bizResult: String?,
                            apiName: String?
                        ) {
                            L.e(TAG, "getTransferResult ${bizResponse?.errorMsg}")
                            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), bizResponse?.errorMsg)
                        }

                        override fun onSuccess(
                            bizResponse: BusinessResponse?,
                            transferResult: String?,
                            apiName: String?
                        ) {
                            L.i(
                                TAG,
                                "getTransferResult onSuccess ${bizResponse?.isSuccess()} result:$transferResult ---")
                            // The subclass hook runs before the save and before the callback, and
                            // it receives the raw result, which may be null.
                            onGetTransferResult(transferResult)
                            // Uses the handler's injected scope, so inject must have run first;
                            // the field update and the save come before callback.onSuccess.
                            this@AbsTranscriptionTaskHandler.scope.launch {
                                // Extended fields are updated only for records not transcribed in
                                // the cloud, and both of its callbacks are empty.
                                if(!recordFile.cloudTranscription){
                                    transferDbManager.updateExtAttributeAndFieldsSync(fileId, { }, { })
                                }
                                // A null result is stored and reported as an empty string.
                                setTransferResultSync(fileId, transferResult ?: "")
                                callback.onSuccess(transferResult ?: "")
                            }
                        }
                    })
            } else {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "deviceId or recordId is null")
            }
        }
    }

    // 预留子类扩展结果处理
    open fun onGetTransferResult(result: String?){}

    //同步保存转写结果
    suspend fun setTransferResultSync(fileId: Long, text: String) {
        // The save outcome is dropped by the empty callback, and only exceptions thrown by the
        // call itself are caught and logged, so the caller goes on either way.
        try {
            val dbInstance = transferDbManager.dbManger
            dbInstance.saveTransferResult(fileId, text, object : IResultCallback {
                override fun onSuccess() {}
                override fun onError(code: String?, error: String?) {}
            })
        } catch (e: Exception) {
            L.e(TAG, "Error: ${e.message}")
        }
    }

}
