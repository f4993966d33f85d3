/*
 * Passes the server's transfer template text to an IRecordCallBack, or passes an error to it on
 * failure.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode

/**
 * Result listener for getting the transfer template.
 * Handles success and failure responses.
 */
class TransferTemplateResultListener(
    private val callback: IRecordCallBack<String>
) : Business.ResultListener<String> {

    override fun onFailure(resp: BusinessResponse?, result: String?, error: String?) {
        L.e(
            TransferManager.TAG,
            "getTransferTemplate failed: code=${resp?.errorCode}, msg=${resp?.errorMsg}"
        )
        // The server's own error code is only logged. The caller always gets the UNKNOWN code with
        // the listener's error text, not resp.errorMsg.
        callback.onError(RecordErrorCode.UNKNOWN.codeStr(), error)
    }

    override fun onSuccess(bizResponse: BusinessResponse?, result: String?, message: String?) {
        L.i(TransferManager.TAG, "getTransferTemplate success: isEmpty=${result.isNullOrEmpty()}")
        // A null result reaches the caller as an empty string.
        callback.onSuccess(result ?: "")
    }
}
