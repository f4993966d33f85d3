/*
 * Adapts the merge request's Business.ResultListener to a suspended coroutine. It logs the outcome
 * with the merged record id, then resumes cont with true on onSuccess and false on onFailure. The
 * bizResult payload is never read, so a success callback alone yields true.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class MergedRecordCallback(
    private val mergedRecordFile: RecordFile,
    private val cont: CancellableContinuation<Boolean>
) : Business.ResultListener<Boolean> {
    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        L.e(
            "AIBUDS_RECORD_RecordMergeManager",
            "step7 mergeAudioRecord failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}, recordId=${mergedRecordFile.recordId}"
        )
        // Because of the isActive check, only the first callback resumes cont; a second resume
        // would throw.
        if (cont.isActive) cont.resume(false)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        L.i("AIBUDS_RECORD_RecordMergeManager", "step7 mergeAudioRecord success, recordId=${mergedRecordFile.recordId}")
        if (cont.isActive) cont.resume(true)
    }
}
