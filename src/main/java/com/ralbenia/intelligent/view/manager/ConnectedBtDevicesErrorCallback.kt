/*
 * Error-side channel callback: it logs the error string and resumes the caller's continuation with
 * it. The continuation is lateinit, so it must be assigned before invoke runs.
 */
package com.ralbenia.intelligent.view.manager

import com.orhanobut.logger.Logger
import com.calverex.android.universal.base.ITUNIChannelCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ConnectedBtDevicesErrorCallback: ITUNIChannelCallback<String> {
    lateinit var continuation: CancellableContinuation<String>
    override fun invoke(error: String) {
        Logger.d("TuyaManager getConnectedBTDevices err: $error")
        continuation.resume(error)
    }

}
