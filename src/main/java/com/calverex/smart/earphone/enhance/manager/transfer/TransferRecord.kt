/*
 * Looks up the stored record for param.fileId and rejects it when it is missing or lacks a device
 * or record id. Otherwise it copies those ids into param, then hands the request to one of three
 * TransferManager operations chosen by transferType. Each rejection reports RECORD_NOT_EXIST with
 * its own message and stops.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.TAG
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.commonTransfer
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.realTimeTransferSummary
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.startTranslate
import com.calverex.smart.earphone.enhance.manager.transfer.TransferManager.transferDbManager
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Unified entry point to initiate record transfer based on transferType setting.
 *
 * Note: [param] is a mutable DTO; [TranscribeParam.devId] and [TranscribeParam.key]
 * are filled in from the stored record.
 */
suspend fun transferRecord(param: TranscribeParam, callback: IResultCallback) {
    L.i(TAG, "transfer: fileId=${param.fileId}, transferType=${param.transferType}")

    val file = transferDbManager.getFileById(param.fileId)
    if (file == null) {
        callback.onError(RecordErrorCode.RECORD_NOT_EXIST.codeStr(), "Record not exist")
        return
    }

    if (file.deviceId == null || file.recordId == null) {
        L.e(TAG, "deviceId: ${file.deviceId}, recordId:${file.recordId}")
        callback.onError(RecordErrorCode.RECORD_NOT_EXIST.codeStr(), "Record info exception")
        return
    }

    // These are set before dispatch because every branch below receives param.
    param.devId = file.deviceId
    param.key = file.recordId

    // Example: null or 0 goes to commonTransfer, 1 to realTimeTransferSummary, and 2 or any other
    // value to startTranslate.
    when (param.transferType) {
        null, 0 -> commonTransfer(file, param, callback)
        -1 -> {
            // For -1 the record's own transferType decides: 0 gives commonTransfer, and any other
            // stored value gives startTranslate.
            if (file.transferType == 0) commonTransfer(file, param, callback)
            else startTranslate(param, callback)
        }
        1 -> realTimeTransferSummary(param, callback)
        else -> startTranslate(param, callback)
    }
}
