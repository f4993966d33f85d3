/*
 * Records the outcome of a real-time transfer summary request in the file's database row and
 * reports it to the caller's IResultCallback. The server error AI_TRANSCRIBE_TEXT_TOO_SHORT is not
 * treated as a failure. Its message is saved as the summary text and the caller gets onSuccess.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Result listener for real-time transfer summary.
 * Handles success and failure responses.
 */
class RealTimeSummaryResultListener(
    private val param: TranscribeParam,
    private val callback: IResultCallback
) : Business.ResultListener<Boolean> {

    override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, error: String?) {
        // Only this error code takes the success path. A null response or any other code falls to
        // the else branch, which sets summary status 4.
        if (bizResponse != null && bizResponse.errorCode == "AI_TRANSCRIBE_TEXT_TOO_SHORT") {
            TransferManager.transferDbManager.setSummaryResult(param.fileId, bizResponse.errorMsg)
            TransferManager.transferDbManager.setSummary(
                param.fileId, 3
            )
            callback.onSuccess()
        } else {
            TransferManager.transferDbManager.setSummary(param.fileId, 4)
            callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
        }
        // This runs after both branches, so a too-short result still shows up as a failure in the
        // log.
        L.e(
            TransferManager.TAG,
            "realTimeTransferSummary failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}"
        )
    }

    override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, error: String?) {
        // Update summary status in database
        TransferManager.transferDbManager.setSummary(param.fileId, 2)
        L.i(TransferManager.TAG, "realTimeTransferSummary started, fileId=${param.fileId}")
        callback.onSuccess()
    }
}
