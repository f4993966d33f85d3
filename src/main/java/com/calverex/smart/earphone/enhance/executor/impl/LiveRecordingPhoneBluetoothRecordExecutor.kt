/*
 * Runs live recording through the phone's Bluetooth path for the AI earphones. It builds its own
 * record task, sends each received audio chunk to the base handling and then to a
 * recording-quality ability, and clears that ability after base teardown. When new record task
 * params arrive, they are passed to the TTS player with audioInputSource set to 1, but only when
 * needTts is present and not false.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneBluetoothRecordTask
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.ability.RecordQualityAbility
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor

/**
 * 手机蓝牙，AI语音耳机实况录音
 */
class LiveRecordingPhoneBluetoothRecordExecutor(devId: String, recordParams: RecordParamsV2) :
    AbsMonoPcm16KRecordExecutor(devId, recordParams) {

    /**
     *  录音质量评估能力
     */
    private val recordQualityAbility: RecordQualityAbility by lazy { RecordQualityAbility(16000, 1) }

    override fun TAG(): String {
        return "AIBUDS_RECORD_LiveRecordingPhoneBluetoothRecordExecutor"
    }

    override fun createRecordTask(): IRecordTask {
        return LiveRecordingPhoneBluetoothRecordTask(devId, this)
    }

    /**
     * Chunks reach the quality ability only after the base class has handled them.
     */
    override suspend fun onReceive(bytes: ByteArray) {
        super.onReceive(bytes)

        recordQualityAbility.put(bytes)
    }

    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
        super.setRecordTaskParams(params)
        checkTTSChange(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        recordQualityAbility.clear()
    }

    /**
     * tts参数发生变化
     */
    private fun checkTTSChange(params: HashMap<Any, Any>?) {
        val needTts = params?.get("needTts")
        // The comparison only matches a Boolean false, so a value such as the string "false" still
        // counts as enabled.
        if (params == null || needTts == null || needTts == false) {//未开启播放
            L.d(TAG(), "checkTTSChange--- needTts:${needTts}")
            return
        }

        // This writes into the caller's map after super has already received it.
        params["audioInputSource"] = 1

        // The local copy means the null check and the call use the same read of the property.
        val ttsPlayer: ITtsPlayer? = ttsPlayer
        ttsPlayer?.setRecordParams(params)
    }
}
