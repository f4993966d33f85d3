/*
 * On the RECORDING to PAUSING transition, this reports success to any pending pause callback for
 * this device, then pauses the background recording service. A null callback or service is
 * skipped.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping

@StrategyMapping(from = RecordingState.RECORDING, to = RecordingState.PAUSING)
@Keep
class Recording2PausingStrategy(devId: String) : AbsStateChangedStrategy(devId) {
    override fun run() {
        CallbackKeeper.pop(mDevId, "pause")?.onSuccess()
        recordBackgroundService?.pause()
    }
}
