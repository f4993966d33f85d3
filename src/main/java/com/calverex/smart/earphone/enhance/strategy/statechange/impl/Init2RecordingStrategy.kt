/*
 * Handles a recording moving from INITIALIZED to RECORDING: reports success to the device's
 * pending "start" callback, then starts the background service if there is one.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping

@StrategyMapping(from = RecordingState.INITIALIZED, to = RecordingState.RECORDING)
@Keep
open class Init2RecordingStrategy(devId: String) : AbsStateChangedStrategy(devId) {
    override fun run() {
        // Skipped when this device has no callback kept under "start".
        CallbackKeeper.pop(mDevId, "start")?.onSuccess()
        recordBackgroundService?.start()
    }
}
