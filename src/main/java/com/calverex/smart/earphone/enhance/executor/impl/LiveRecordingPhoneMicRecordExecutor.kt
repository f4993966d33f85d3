/*
 * Runs live recording through the phone microphone for the AI earphones. It builds its own record
 * task, sends each chunk through the base handling and then into a recording-quality ability, and
 * clears that ability on destroy. When record task params change, they are forwarded to the TTS
 * player with audioInputSource set to 2 if either buds or TTS keys are present.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneMicRecordTask
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.ability.RecordQualityAbility
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor

/**
 * 手机麦克风，AI语音耳机实况录音
 */
open class LiveRecordingPhoneMicRecordExecutor(devId: String, recordParams: RecordParamsV2) :
        AbsMonoPcm16KRecordExecutor(devId, recordParams),
        IAudioReceiver, VadTask.IVadResultListener {

    /**
     *  录音质量评估能力
     */
    private val recordQualityAbility: RecordQualityAbility by lazy { RecordQualityAbility(16000, 1) }

    override fun TAG(): String {
        return "AIBUDS_RECORD_LiveRecordingPhoneMicRecordExecutor"
    }

    override fun createRecordTask(): IRecordTask {
        return LiveRecordingPhoneMicRecordTask(devId, this)
    }

    override suspend fun onReceive(bytes: ByteArray) {
        super.onReceive(bytes)

        // Quality input always follows the base handling of the same chunk.
        recordQualityAbility.put(bytes)
    }

    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
        super.setRecordTaskParams(params)
        checkBudsOnlineChange(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ability is cleared only after base teardown has finished.
        recordQualityAbility.clear()
    }

    /**
     * 耳机在线状态改变
     */
    private fun checkBudsOnlineChange(params: HashMap<Any, Any>?) {
        val isBudsOnline = params?.get("isBudsOnline")
        val needTts = params?.get("needTts")
        // Either key alone is enough, unless needTts is exactly false. For example,
        // {isBudsOnline=false} forwards, because needTts is null and not false. {needTts=false}
        // always logs, and an empty map also logs.
        if (params != null && (isBudsOnline != null || needTts != null) && needTts != false) {
            // 已链接上耳机,需要播放
            params["audioInputSource"] = 2
            // Reads the property once, so the null-safe call uses that same value.
            val ttsPlayer: ITtsPlayer? = ttsPlayer
            ttsPlayer?.setRecordParams(params)
        } else {//没有耳机连接，不需要播放
            L.d(TAG(), "checkBudsOnlineChange---isBudsOnline:$isBudsOnline, needTts:$needTts")
        }
    }
}
