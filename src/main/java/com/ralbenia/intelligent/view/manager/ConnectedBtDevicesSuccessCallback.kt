/*
 * Success-side counterpart of ConnectedBtDevicesErrorCallback: it logs the result string and
 * resumes the stored continuation with it. The continuation is lateinit and must be set before
 * invoke runs.
 */
package com.ralbenia.intelligent.view.manager

import com.orhanobut.logger.Logger
import com.calverex.android.universal.base.ITUNIChannelCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ConnectedBtDevicesSuccessCallback: ITUNIChannelCallback<String> {
    lateinit var continuation: CancellableContinuation<String>
    override fun invoke(result: String) {
        Logger.d("TuyaManager getConnectedBTDevices success: $result")
        continuation.resume(result)
    }
}
