/*
 * Routes the reply to a start-transcription request into TransferManager, which owns the follow-up
 * state changes and the caller notification. Failures go to onCommonTransferError and successes go
 * to onTransferStartSuccess, each with the same file id and callback.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Result listener for starting transcription.
 * Handles success and failure responses.
 */
class StartTranscriptionResultListener(
    private val param: TranscribeParam,
    private val callback: IResultCallback
) : Business.ResultListener<Boolean> {

    override fun onFailure(resp: BusinessResponse?, result: Boolean?, error: String?) {
        L.e(
            TransferManager.TAG,
            "Failed to start transcription: ${resp?.errorCode} - ${resp?.errorMsg}"
        )
        // A missing code or message becomes an empty string, because the shared error handler
        // takes non-null text.
        TransferManager.onCommonTransferError(
            param.fileId,
            resp?.errorCode ?: "",
            resp?.errorMsg ?: "",
            callback
        )
    }

    override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, message: String?) {
        L.i(TransferManager.TAG, "start transcription success")
        TransferManager.onTransferStartSuccess(param.fileId, callback)
    }
}
