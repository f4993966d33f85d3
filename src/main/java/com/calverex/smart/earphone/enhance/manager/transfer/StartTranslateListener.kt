/*
 * Reports the outcome of a start-translate request for one record to the caller, updating the
 * stored record first. On failure the record's translate state is set to 4 on the thread that
 * delivers the failure, then the response's error code and message are forwarded. On success a
 * coroutine in managerScope writes the in-progress ext attribute state and the fields from
 * translateFieldsUpdater in one update call, then signals success.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.TAG
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.managerScope
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.transferDbManager
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.launch

/**
 * Callback for startTranslate API.
 */
internal class StartTranslateListener(
    @JvmField val param: TranscribeParam,
    @JvmField val callback: IResultCallback
) : Business.ResultListener<Boolean> {
    override fun onFailure(response: BusinessResponse?, result: Boolean?, error: String?) {
        // The record is keyed by the request's fileId, not by anything in the response, so this
        // runs even when response is null.
        transferDbManager.setTranslateState(
            param.fileId,
            4
        )
        // A null response forwards null for both the code and the message.
        callback.onError(response?.errorCode, response?.errorMsg)
        L.e(TAG, "startTranslate failed: code=${response?.errorCode}, msg=${response?.errorMsg}")
    }

    override fun onSuccess(response: BusinessResponse?, result: Boolean?, error: String?) {
        // DB update and callback run in managerScope
        managerScope.launch {
            transferDbManager.updateExtAttributeAndFieldsSync(
                param.fileId,
                { extAttribute ->
                    extAttribute.setTranslateState(TaskStatusDef.map2CommonState(TaskStatusDef.ING).value)
                },
                translateFieldsUpdater(param)
            )
            L.i(TAG, "startTranslate started, fileId=${param.fileId}, lang=${param.transLang}")
            // Called only after the update call has returned in this same coroutine.
            callback.onSuccess()
        }
    }
}

/** Marks the record as translated into the request's language, with the started task's state. */
private fun translateFieldsUpdater(param: TranscribeParam): (RecordFile) -> Unit = { record ->
    record.needTranslate = 1
    record.targetLanguage = param.transLang
    record.translateState = 2
}
