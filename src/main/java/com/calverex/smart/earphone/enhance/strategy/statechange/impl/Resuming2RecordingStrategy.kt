/*
 * Handles a recording moving from RESUMING to RECORDING: reports success to the device's pending
 * "resume" callback, then resumes the background service if there is one.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping

@StrategyMapping(from = RecordingState.RESUMING, to = RecordingState.RECORDING)
@Keep
open class Resuming2RecordingStrategy(devId: String) : AbsStateChangedStrategy(devId) {
    override fun run() {
        // Skipped when this device has no callback kept under "resume".
        CallbackKeeper.pop(mDevId, "resume")?.onSuccess()
        recordBackgroundService?.resume()
    }
}
