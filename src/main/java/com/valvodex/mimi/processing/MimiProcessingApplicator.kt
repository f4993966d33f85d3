/*
 * Turns preset, intensity and on/off changes into events posted on the default EventBus, and logs
 * each one. Each send method posts one event and always returns Success, so callers never get a
 * Failure from here. The wrappers for presets, intensity and enabled state each delegate to an
 * instance of this class. applyPreset chooses between posting a preset payload and posting a
 * reset.
 */
package com.valvodex.mimi.processing

import android.util.Log
import com.valvodex.model.control.mimi.MimiIntensityDataEvent
import com.valvodex.model.control.mimi.MimiPayload
import com.valvodex.model.control.mimi.MimiResetEvent
import com.valvodex.model.control.mimi.MimiSwitchDataEvent
import io.mimi.sdk.processing.MimiApplicatorResult
import io.mimi.sdk.processing.model.Personalization
import org.greenrobot.eventbus.EventBus

/**
 * 这个类的目的是为了处理Preset, Intensity, Enable/Disable值
 * 如何在目录中使用它可以的[PresetApplicator], [IntensityApplicator], [IsEnabledApplicator]
 */
class MimiProcessingApplicator {

    private val tag = MimiProcessingApplicator::class.java.simpleName

    fun clear(): MimiApplicatorResult {
        Log.d(tag, "TODO() - Send Clear Command to external device via Bluetooth")

        // 使用EventBus发送数据
        EventBus.getDefault().post(MimiResetEvent())
        return MimiApplicatorResult.Success
    }

    fun sendPreset(preset: Personalization.PersonalizationPreset?): MimiApplicatorResult {
        Log.d(tag, "TODO() - Send the preset to the external device via Bluetooth $preset")

        // 使用EventBus发送数据
        EventBus.getDefault().post(MimiPayload(preset?.payload ?: ""))
        return MimiApplicatorResult.Success
    }

    fun sendEnabled(enabled: Boolean): MimiApplicatorResult {
        Log.d(tag, "TODO() - Send the Enable/Disable value to the external device via Bluetooth: $enabled")
        // 使用EventBus发送数据
        EventBus.getDefault().post(MimiSwitchDataEvent(enabled))
        return MimiApplicatorResult.Success
    }

    fun sendIntensity(intensity: Double): MimiApplicatorResult {
        Log.d(tag, "TODO() - Send the intensity value to the external device via Bluetooth: $intensity")
        // 使用EventBus发送数据
        EventBus.getDefault().post(MimiIntensityDataEvent(intensity))
        return MimiApplicatorResult.Success
    }

    fun applyPreset(preset: Personalization.PersonalizationPreset?): MimiApplicatorResult {
        // For example, a non-null preset posts a MimiPayload with its payload, and null posts a
        // MimiResetEvent.
        return preset?.let { sendPreset(it) } ?: clear()
    }

}
