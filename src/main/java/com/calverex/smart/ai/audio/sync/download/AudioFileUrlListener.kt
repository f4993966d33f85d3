/*
 * Turns a callback-style network request for audio download URLs into a suspending call. The
 * listener holds the continuation of the coroutine waiting for the URLs and resumes it with a
 * Result. A failure becomes a CommErrorException inside Result.failure rather than a thrown error.
 */
package com.calverex.smart.ai.audio.sync.download

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.bean.CommErrorException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AudioFileUrlListener(
    private val recordIds: List<String>,
    private val cont: CancellableContinuation<Result<ArrayList<AudioFileInfo>?>>
) : Business.ResultListener<ArrayList<AudioFileInfo>> {
    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: java.util.ArrayList<AudioFileInfo>?,
        apiName: String?
    ) {
        L.e(
            "AIBUDS_CLOUD_SYNC_AudioDownloadManager", "getAudioFileDownloadUrl failed,recordIds: ${JSON.toJSONString(recordIds)}"
        )
        // A missing response gives an exception with empty code and message; StartTask then falls
        // back to COMM_SERVER_ERROR because that code fails toIntOrNull.
        cont.resume(
            Result.failure(
                CommErrorException(
                    bizResponse?.errorCode ?: "",
                    bizResponse?.errorMsg ?: ""
                )
            )
        )
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: java.util.ArrayList<AudioFileInfo>?,
        apiName: String?
    ) {
        // bizResult may be null; it is passed through unchanged, and StartTask treats null the
        // same as an empty list.
        cont.resume(Result.success(bizResult))
    }
}
