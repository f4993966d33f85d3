/*
 * Holds a strategy's device id, a class-name log tag and the recording background service.
 */
package com.calverex.smart.earphone.enhance.strategy.statechange

import androidx.annotation.Keep
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService

@Keep
abstract class AbsStateChangedStrategy(
    val mDevId: String,
) : IStateChangedStrategy {

    fun TAG(): String {
        return "AIBUDS_COMMON_"+this::class.java.simpleName
    }

    /**
     * Resolved once, on first access, by the interface's class name.
     */
    val recordBackgroundService by lazy {
        val cls = AbsAudioRecordBackgroundService::class.java.name
        MicroServiceManager.getInstance().findServiceByInterface<AbsAudioRecordBackgroundService>(cls)
    }

}
