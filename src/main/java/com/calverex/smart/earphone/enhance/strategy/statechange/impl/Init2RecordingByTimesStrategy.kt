package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping
import java.util.concurrent.atomic.AtomicInteger

/**
 * Like Idle2RecordingByTimesStrategy, for the move from INITIALIZED: only every times-th call
 * completes the pending "start" callback and starts the background service.
 */
@StrategyMapping(from = RecordingState.INITIALIZED, to = RecordingState.RECORDING)
@Keep
open class Init2RecordingByTimesStrategy(val times: Int, devId: String) :
    AbsStateChangedStrategy(devId) {

    val timesCount = AtomicInteger(0)

    fun getTimesCount(): Int {
        return timesCount.get()
    }

    override fun run() {
        L.i(TAG(), "this is $timesCount times of calling run，devId:$mDevId")
        if (timesCount.incrementAndGet() == times) {
            CallbackKeeper.pop(mDevId, "start")?.onSuccess()
            recordBackgroundService?.start()
            timesCount.set(0)
        }
    }
}
