/*
 * Sends the ASR toggle status of one record to the server through a lazily created
 * EarphoneBusiness, in a single call with no retry. Nothing is returned to the caller. Failure,
 * success and any exception thrown while issuing the call are only written to the log.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.business.enums.AsrToggleStatus

/**
 * ASR Toggle 状态上报管理器
 *
 * <p>负责上报 ASR 状态到服务端。</p>
 */
object AsrStatusReportManager {

    private val TAG = "AIBUDS_ASR_AsrStatusReportManager"

    /**
     * Created on the first report and then shared by every later call on this singleton object.
     */
    private val business: EarphoneBusiness by lazy {
        EarphoneBusiness()
    }

    /**
     * 上报状态（单次调用，不重试）
     *
     * <p>根据传入的 [AsrToggleStatus] 取其值并调用业务层。</p>
     *
     * @param recordId     记录 ID
     * @param targetStatus 目标状态，见 [AsrToggleStatus]
     */
    fun reportToggleStatus(
        recordId: String,
        targetStatus: AsrToggleStatus
    ) {
        // An empty record ID is logged and dropped before any request is made.
        if (recordId.isEmpty()) {
            L.w(TAG, "reportToggleStatus: recordId is empty, skip")
            return
        }

        try {
            // Passes the enum's value to the business layer, not the enum itself.
            business.toggleSttStatus(
                recordId,
                targetStatus.value,
                object : Business.ResultListener<Boolean> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        result: Boolean?,
                        errorMessage: String?
                    ) {
                        L.e(
                            TAG, "reportToggleStatus failed: " +
                                    "targetStatus=${targetStatus}, recordId=$recordId, error=$errorMessage"
                        )
                    }

                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        result: Boolean?,
                        errorMessage: String?
                    ) {
                        L.d(
                            TAG,
                            "reportToggleStatus success: targetStatus=$targetStatus, recordId=$recordId"
                        )
                    }
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown by the toggleSttStatus call itself. Errors delivered to
            // the listener are logged in onFailure instead.
            L.e(
                TAG,
                "reportToggleStatus exception: targetStatus=$targetStatus, recordId=$recordId",
                e
            )
        }
    }

}
