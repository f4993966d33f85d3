package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping

/**
 * Idle2RecordingByTimesStrategy's count for the move from INITIALIZED: only every times-th call
 * completes the pending "start" callback and starts the background service.
 */
@StrategyMapping(from = RecordingState.INITIALIZED, to = RecordingState.RECORDING)
@Keep
open class Init2RecordingByTimesStrategy(times: Int, devId: String) :
    Idle2RecordingByTimesStrategy(times, devId)
