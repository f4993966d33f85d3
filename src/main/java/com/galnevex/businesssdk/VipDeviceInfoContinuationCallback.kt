/*
 * Adapts the provider's callback interface to a suspended coroutine. Success resumes it with the
 * device info, and an error resumes it with null after logging.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 由 [getVipDeviceInfoFromProvider] 创建，在 onSuccess / onError 时恢复协程 Continuation。
 */
private class VipDeviceInfoContinuationCallback(
    private val continuation: CancellableContinuation<String?>
) : VipTicketProvider.VipDeviceInfoCallback {
    override fun onSuccess(deviceInfo: String) {
        // The isActive check skips a continuation that is cancelled or already resumed, since
        // resuming it a second time would throw.
        if (continuation.isActive) {
            continuation.resume(deviceInfo)
        }
    }

    /**
     * Callers see an error only as a null result, and the code and message reach just the log.
     */
    override fun onError(errorCode: Int, errorMessage: String) {
        Logger.e("BusinessSDK", "getVipDeviceInfoFromProvider Error: $errorCode, $errorMessage")
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}
