/*
 * Turns a callback-style agent token request into a suspended coroutine result. Whichever of
 * onSuccess or onFailure arrives resumes the continuation with either the token info or null. A
 * non-null token is also stored in ThingAiStreamManager's shared caches under the record id.
 * Unless preCreateToken is set, the manager's tokenCallback is told the outcome.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * When preCreateToken is true, tokenCallback is never notified, so the request only fills the
 * caches and resumes the caller.
 */
internal class RequestAgentTokenListener(
    private val continuation: CancellableContinuation<ThingAgentTokenInfo?>,
    private val preTag: String,
    private val managerContext: ManagerContext,
    private val preCreateToken: Boolean,
    private val recordId: String?
) : Business.ResultListener<ThingAgentTokenInfo> {
    override fun onFailure(response: BusinessResponse?, tokenInfo: ThingAgentTokenInfo?, apiName: String?) {
        // Skips logging, callbacks and resuming once the caller's coroutine is cancelled or
        // already resumed.
        if (continuation.isActive) {
            // A missing response falls back to code -1 and a generic message, so tokenCallback
            // receives the string "-1".
            val errorCode = response?.errorCode ?: -1
            val errorMsg = response?.errorMsg ?: "Unknown token request failure"
            L.e(
                "AIBUDS_ASR_ThingAiStreamManager",
                "$preTag Token request failed for tag ${managerContext.audioTag}: ($errorCode) $errorMsg"
            )
            if (!preCreateToken) ThingAiStreamManager.tokenCallback?.onFailure(
                errorCode.toString(),
                errorMsg,
                recordId.toString()
            )
            continuation.resume(null)
        }
    }

    override fun onSuccess(response: BusinessResponse?, tokenInfo: ThingAgentTokenInfo?, apiName: String?) {
        if (continuation.isActive) {
            if (tokenInfo != null) {
                L.d(
                    "AIBUDS_ASR_ThingAiStreamManager",
                    "$preTag Token request succeeded for tag ${managerContext.audioTag}"
                )
                // A null agentToken is reported to tokenCallback as an empty string.
                val currentToken = tokenInfo.agentToken ?: ""
                // Without a record id nothing is cached, because both caches are keyed by it.
                if (recordId != null) {
                    ThingAiStreamManager.tokenCache[recordId] = tokenInfo
                    ThingAiStreamManager.managerContextCache[recordId] = managerContext
                    L.d(
                        "AIBUDS_ASR_ThingAiStreamManager",
                        "$preTag New token cached for key: '$recordId'"
                    )
                }
                if (!preCreateToken) ThingAiStreamManager.tokenCallback?.onSuccess(
                    currentToken,
                    recordId.toString()
                )
            } else {
                L.w(
                    "AIBUDS_ASR_ThingAiStreamManager",
                    "$preTag Token request succeeded but response is null for tag ${managerContext.audioTag}"
                )
            }
            // A missing body resumes with null, the same result as a failure, but here
            // tokenCallback is not notified.
            continuation.resume(tokenInfo)
        }
    }
}
