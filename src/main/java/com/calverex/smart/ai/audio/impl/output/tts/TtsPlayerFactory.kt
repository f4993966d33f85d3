/*
 * Chooses a TTS player from TTSConfig.output: system outputs get a SystemTtsPlayer, DEVICE gets an
 * Opus player for the configured device, and a null config or any other output gives null.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.ai.audio.utils.isNote
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import java.util.HashMap

object TtsPlayerFactory {
    private val TAG by lazy {
        "TtsPlayerFactory"
    }

    fun create(inputDevId: String, ttsConfig: TTSConfig?, stereo: Boolean? = false, extraParams: HashMap<Any, Any>? = null): ITtsPlayer? {
        L.i(TAG, "ttsConfig: $ttsConfig")
        if (ttsConfig == null) {
            return null
        }

        return when(ttsConfig.output) {
            TTSOutput.SYSTEM_BLUETOOTH, TTSOutput.SYSTEM_MIC -> {
                // Both system outputs use 16000, 1, 16000. The SDK is initialized here only for a
                // non-PHONE input device that passes isNote. SYSTEM_BLUETOOTH maps to default
                // output 3 and SYSTEM_MIC to 1.
                SystemTtsPlayer(deviceId = inputDevId, 16000, 1, 16000, needInitSdk = (inputDevId != "PHONE" && inputDevId.isNote()), defaultOutput = if (ttsConfig.output == TTSOutput.SYSTEM_BLUETOOTH) {
                    3
                } else {
                    1
                }).apply {
                    // setRecordParams runs initTtsPlayer again after the base class handles
                    // extraParams.
                    setRecordParams(extraParams)
                }
            }
            TTSOutput.DEVICE -> {
                if (ttsConfig.devId.isNullOrEmpty() || ttsConfig.devId == "PHONE") {
                    L.e(TAG, "deviceId not match, please check!")
                    return null
                }
                OpusTtsPlayerFactory.createOpusTtsPlayer(ttsConfig.devId!!, 16000, 1, 16000, ttsConfig.encode, stereo)
            }
            else -> {
                return null
            }
        }
    }
}
