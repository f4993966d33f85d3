package com.calverex.smart.earphone.enhance.aistream

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * A listener to process the result of an agent update network request, bridging the
 * callback-based Business API to a coroutine-friendly suspend function.
 *
 * @param cont The [CancellableContinuation] to be resumed when the operation completes.
 */
internal class UpdateAgentResultListener(
    private val cont: CancellableContinuation<Boolean?>
) : Business.ResultListener<Boolean> {
    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        L.e("AIBUDS_ASR_ThingAiStreamManager",
            "updateAgent error code:${bizResponse?.errorCode} error:${bizResponse?.errorMsg}"
        )
        // A failure resumes with null instead of throwing, so the caller sees a failed update as a
        // null result.
        cont.resume(null)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        // bizResult is passed through as is and may itself be null.
        cont.resume(bizResult)
    }
}
