package com.calverex.smart.earphone.enhance.strategy.statechange.impl

import androidx.annotation.Keep
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.strategy.statechange.AbsStateChangedStrategy

/**
 * Used when no strategy maps the change: it only logs it.
 */
@Keep
class DefaultStrategy(devId: String, val from: RecordingState?, val to: RecordingState) :
    AbsStateChangedStrategy(devId) {
    override fun run() {
        L.i(TAG(), "no strategy for $from to $to, devId:$mDevId")
    }
}
