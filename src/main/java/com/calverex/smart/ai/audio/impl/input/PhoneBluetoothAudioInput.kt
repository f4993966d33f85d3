/*
 * Phone input with preferred source 2 that enables TTS play mode from the NEED_TTS parameter. It
 * restarts a running recording whenever that parameter's raw value changes.
 */
package com.calverex.smart.ai.audio.impl.input

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.def.RecordParamKeyDef
import com.calverex.smart.earphone.enhance.bean.AudioInitConfig
import com.calverex.smart.earphone.enhance.bean.RecordingState
import java.util.HashMap

class PhoneBluetoothAudioInput(devId: String) : AbsPhoneAudioInput(devId) {

    override fun TAG() = "AIBUDS_AUDIO_PhoneBluetoothAudioInput"

    override fun audioInitConfig(): AudioInitConfig {
        return AudioInitConfig().apply {
            // A missing map, a missing key or a non-Boolean value all give false.
            playMode = params?.get(RecordParamKeyDef.NEED_TTS) as? Boolean ?: false
        }
    }

    override fun preferenceInput(): Int = 2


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
        // Raw values are compared, so a missing key versus false counts as a change: current
        // {NEED_TTS=false} and new null give null != false, which restarts.
        val isNeedTTs = params?.get(RecordParamKeyDef.NEED_TTS)
        val currentNeedTts =
            this.params?.get(RecordParamKeyDef.NEED_TTS)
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
