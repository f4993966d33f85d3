package com.calverex.smart.ai.audio.utils

import com.calverex.smart.ai.audio.impl.input.DebugPhoneMicAudioInput
import com.calverex.smart.ai.audio.impl.input.PhoneMicAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.bean.AudioFrontInputConfig

/**
 * 手机 MIC 音频输入工厂
 *
 * | 条件 | 输入实现类 |
 * |-----|------------|
 * | debugStrategy != null | [DebugPhoneMicAudioInput] |
 * | 默认 | [PhoneMicAudioInput] |
 */
object PhoneMicAudioInputFactory {

    /**
     * Debug 策略覆盖位。
     * 非 null 时 [create] 返回 Debug 输入
     */
    @Volatile
    var debugStrategy: AudioFrontInputConfig? = null

    /**
     * 创建一个手机 MIC 音频输入
     */
    fun create(devId: String): IAudioInput {

            // debugStrategy is read once through let. A concurrent reset to null cannot pass null
            // into the debug input.
            debugStrategy?.let {
                return DebugPhoneMicAudioInput(devId, it)
            }


        // Used whenever no debug strategy is set.
        return PhoneMicAudioInput(devId)
    }
}
