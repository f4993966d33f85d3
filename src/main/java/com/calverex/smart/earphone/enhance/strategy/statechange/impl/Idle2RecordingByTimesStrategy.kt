/*
 * Starts recording on the IDLE to RECORDING transition only after run has been called a set number
 * of times. Calls are counted in an atomic integer that resets after each start.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.StrategyMapping
import java.util.concurrent.atomic.AtomicInteger

@StrategyMapping(from = RecordingState.IDLE, to = RecordingState.RECORDING)
@Keep
open class Idle2RecordingByTimesStrategy(val times: Int, devId: String) :
    AbsStateChangedStrategy(devId) {

    val timesCount = AtomicInteger(0)

    fun getTimesCount(): Int {
        return timesCount.get()
    }

    override fun run() {
        // The logged count is the value before this call's increment.
        L.i(TAG(), "this is $timesCount times of calling run，devId:$mDevId")
        // Example with times = 3: calls one and two only raise the count. The third reaches 3,
        // fires the start callback and the service, and resets the count to 0. A times of 0 or
        // less never matches.
        if (timesCount.incrementAndGet() == times) {
            CallbackKeeper.pop(mDevId, "start")?.onSuccess()
            recordBackgroundService?.start()
            timesCount.set(0)
        }
    }
}
