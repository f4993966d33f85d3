/*
 * Phone microphone input that enables TTS play mode from the NEED_TTS parameter. It restarts a
 * running recording when the Boolean form of that parameter changes.
 */
package com.calverex.smart.ai.audio.impl.input

import android.media.MediaRecorder
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.def.RecordParamKeyDef
import com.calverex.smart.earphone.enhance.bean.AudioInitConfig
import com.calverex.smart.earphone.enhance.bean.RecordingState
import java.util.HashMap

class PhoneMicAudioInput(devId: String) : AbsPhoneAudioInput(devId) {

    override fun TAG(): String = "AIBUDS_AUDIO_PhoneMicAudioInput"

    override fun audioInitConfig(): AudioInitConfig {
        return AudioInitConfig().apply {
            // A missing map, a missing key or a non-Boolean value all give false.
            playMode = params?.get(RecordParamKeyDef.NEED_TTS) as? Boolean ?: false
        }
    }

    override fun preferenceInput(): Int = MediaRecorder.AudioSource.MIC
    /**
     * 外部设置参数，needTts 变化时重启录音
     */
    override fun setExtraParams(params: HashMap<Any, Any>?) {
        L.i(
            TAG(),
            "setExtraParams params: ${JSON.toJSONString(params)}  currentParams:${
                JSON.toJSONString(
                    this.params
                )
            }"
        )
        // Values are normalized to Boolean, except that a null map stays null; so a null map
        // versus a map without NEED_TTS (false) still counts as a change and restarts.
        val isNeedTTs = params?.let { it[RecordParamKeyDef.NEED_TTS] as? Boolean ?: false }
        val currentNeedTts =
            this.params?.let { it[RecordParamKeyDef.NEED_TTS] as? Boolean ?: false }
        // Stored before the restart so that audioInitConfig, during the new onStart, reads the new
        // value.
        this.params = params
        if (isNeedTTs != currentNeedTts) {
            reStart()
        }
    }


    /**
     * 普通重启逻辑
     */
    private fun reStart() {
        // When not recording nothing restarts; the new params apply on the next start.
        if (currentState == RecordingState.RECORDING) {
            releaseVoiceDetector()
            onStart()
        }
    }

}
