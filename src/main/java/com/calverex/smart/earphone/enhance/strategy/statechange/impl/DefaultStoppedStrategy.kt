/*
 * Handles a move from any recording state to STOPPED: it reports success to a pending stop
 * callback for this device, then stops the background recording service.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping

@StrategyMapping(from = RecordingState.ANY, to = RecordingState.STOPPED)
@Keep
class DefaultStoppedStrategy(devId: String) : AbsStateChangedStrategy(devId) {
    override fun run() {
        // Both calls are null-safe, so a missing callback or service is skipped without error.
        CallbackKeeper.pop(mDevId, "stop")?.onSuccess()
        recordBackgroundService?.stop()
    }
}
